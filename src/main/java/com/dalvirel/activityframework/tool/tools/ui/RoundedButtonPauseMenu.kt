/*
 * Extends RoundedButton to draw an image inside a filled rounded patch at the right edge and to
 * center the text in the space left of it. drawImage stores the horizontal text bounds in
 * textXOffset and textOffsetEnd, and drawText reads them, so the text follows whatever the latest
 * drawImage call stored. With no image set, the text is centered across the full width.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log

import com.dalvirel.activityframework.R

class RoundedButtonPauseMenu : RoundedButton {

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    /**
     * Right edge of the text area in pixels; stays 0 until drawImage runs.
     */
    private var textOffsetEnd: Float = 0.toFloat()

    /**
     * Sets textXOffset and textOffsetEnd for drawText; with no image textXOffset stays unset and
     * textOffsetEnd is the view width.
     */
    override fun drawImage(canvas: Canvas) {
        if (imageId == null) {
            textOffsetEnd = width.toFloat()
            return
        }
        try {
            val bitmap = RoundedButton.drawableToBitmap(imageId!!)

            val w = width
            val h = height
            // With density 1 and a 200x40 view, pad is 9 and the patch diameter is 22, so the
            // patch spans x 169 to 191 and textOffsetEnd becomes 160.
            val pad = 9 * resources.displayMetrics.density
            val imgDiameter = h - pad * 2
            val paint = Paint()
            paint.style = Paint.Style.FILL
            paint.color = resources.getColor(R.color.btn_green)
            paint.isAntiAlias = true
            val area = RectF((w - pad) - imgDiameter, pad, w - pad, h - pad)
            val corners = Math.min(w / 2, h / 2).toFloat()//rounded background behind the image on the right side
            canvas.drawRoundRect(area, corners, corners, paint)

            val image_x = (w - pad) - (imgDiameter / 2) - bitmap.width / 2.0f
            val image_y = h / 2.0f - bitmap.height / 2.0f

            // Text equal to resume, in any case, shifts the image 2dp to the right.
            val x_image = if (text.toString().equals("resume", ignoreCase = true)) image_x + 2 * resources.displayMetrics.density else image_x

            val dst = RectF(x_image, image_y, x_image + bitmap.width, image_y + bitmap.height)
            canvas.drawBitmap(bitmap, null, dst, null);

            textXOffset = pad
            textOffsetEnd = area.left - pad
        } catch (e: Resources.NotFoundException) {
            Log.e("ERROR", e.localizedMessage)
        }


    }

    override fun drawText(canvas: Canvas) {
        val text = text.toString()
        // Nothing is drawn when the color is 0 or the text is empty.
        if (textColorButton != 0 && !text.isEmpty()) {
            try {
                val textPaint = TextPaint()
                textPaint.isAntiAlias = true
                textPaint.textSize = textSize
                textPaint.color = textColorButton
                val textWidth = Math.ceil(textPaint.measureText(text).toDouble()).toInt()
                val textHeight = height
                val metrics = textPaint.fontMetrics
                val textHeightFinal = metrics.descent - metrics.ascent
                // Centers the text between textXOffset and textOffsetEnd; for example, 9 + ((160 -
                // 9) / 2 - 50 / 2) = 59.5 for text 50px wide. Vertically, it centers on the font's
                // ascent-to-descent height.
                canvas.translate((textXOffset + ((textOffsetEnd - textXOffset) / 2f - textWidth / 2f)), ((textHeight / 2f) - (textHeightFinal / 2f)))
                val staticLayout = StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                staticLayout.draw(canvas)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }

        }
    }
}
