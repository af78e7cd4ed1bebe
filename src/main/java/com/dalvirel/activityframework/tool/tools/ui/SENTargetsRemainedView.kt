/*
 * Draws a pill-shaped background and one 20dp blue square for each target not yet selected, from
 * left to right. Each property setter invalidates the view so the count is redrawn.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.RelativeLayout

import com.dalvirel.activityframework.R

class SENTargetsRemainedView : RelativeLayout {

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        // Cleared so that the RelativeLayout runs onDraw.
        setWillNotDraw(false)
    }

    var totalTargets = -1
        set(_targets) {
            field = _targets
            this.invalidate()
        }
    var selectedTargets = -1
        set(_targets) {
            field = _targets
            this.invalidate()
        }


    override fun onDraw(canvas: Canvas) {
        val color0 = resources.getColor(R.color.lives_bg)
        val paint = Paint()
        paint.style = Paint.Style.FILL

        paint.isAntiAlias = true

        paint.color = color0

        val w = width
        val h = height
        val corners = Math.min(w / 2, h / 2).toFloat()
        val density = resources.displayMetrics.density
        var padLeft = 20 * density

        canvas.drawRoundRect(RectF(1f, 1f, w - 1f, h - 1f), corners, corners, paint)

        val item_width = 20 * density
        // The defaults of -1 and -1 give 0, and any negative difference leaves the loop empty, so
        // only the background is drawn.
        val targetsToDraw = totalTargets - selectedTargets
        paint.color = resources.getColor(R.color.blue_standard)
        for (i in 0 until targetsToDraw) {
            canvas.drawRoundRect(RectF(padLeft, h / 2f - item_width / 2, padLeft + item_width, h / 2f + item_width / 2), corners, corners, paint)
            // Squares start 20dp from the left and are 40dp apart, leaving 20dp gaps between them.
            padLeft += 2 * item_width
        }

    }
}
