/*
 * Replaces the parent's heart and segments with one bar per trial on the same pill background, and
 * redraws on each change to totalTrials or currentTrial. Bars before the remaining count are
 * green, the bar at that index is blue, and later ones are grey.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet

import com.dalvirel.activityframework.R

class SENTrialsView : SENLivesView {
    var totalTrials = -1
        set(value) {
            field = value
            this.invalidate()
        }
    var currentTrial = -1
        set(value) {
            field = value
            this.invalidate()
        }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    override fun drawImageAndLines(canvas: Canvas) {

        val w = width.toFloat()
        val h = height.toFloat()
        val density = this.resources.displayMetrics.density
        val pad = 9 * density
        val corners = pad / 2

        val box_w = w - 2 * pad

        var trials_w = box_w
        if (totalTrials > 0) {
            // Splits the width into totalTrials bars with pad-wide gaps; for example, w 300, pad 9
            // and 4 trials give (300 - 45) / 4 = 63.75px.
            trials_w = (w - ((totalTrials + 1) * pad)) / totalTrials
        }

        val remainingTrials = totalTrials - currentTrial
        val color0 = resources.getColor(R.color.btn_green)
        val color1 = resources.getColor(R.color.dalvirel_gray_weighting)
        val color2 = resources.getColor(R.color.blue_standard)
        val paint = Paint()

        paint.style = Paint.Style.FILL

        paint.isAntiAlias = true

        var padLeft = pad

        for (i in 0 until totalTrials) {
            val rect = RectF(padLeft, h / 2f - corners, padLeft + trials_w, h / 2f + corners)

            // With 4 trials and currentTrial 1, bars 0 to 2 are green and bar 3 is blue;
            // currentTrial 0 leaves all of them green.
            paint.color = if (i < remainingTrials) color0 else color1
            if (i == remainingTrials)
                paint.color = color2

            canvas.drawRoundRect(rect, corners, corners, paint)
            padLeft += trials_w + pad
        }
    }
}
