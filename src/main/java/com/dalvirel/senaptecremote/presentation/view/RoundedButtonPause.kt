/*
 * Draws the button's image inside a green badge near the right edge and centers the label in the
 * space to the badge's left. drawImage sets both textXOffset and textOffsetEnd, and drawText reads
 * them, so it relies on the parent onDraw calling drawImage first. When the label reads resume or
 * start game, ignoring case, the icon is shrunk and nudged to suit a play symbol.
 */
package com.dalvirel.senaptecremote.presentation.view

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
import com.dalvirel.senaptecremote.R
import kotlin.math.min

class RoundedButtonPause(context: Context, attrs: AttributeSet?) : RoundedButton(context, attrs) {

    private var textOffsetEnd = 0f

    /**
     * The badge is a square inset 9 dp from the right, top and bottom, and the image is stretched
     * to a square without keeping its aspect ratio. Example at density 2 in a 400 by 100 px view:
     * inset 18 and side 64, so the badge spans x 318 to 382, the icon is 41.6 px wide, and the
     * label area runs from 36 to 300.
     */
    override fun drawImage(canvas: Canvas) {
        imageId?.let { imageId ->
            try {
                val bitmap = drawableToBitmap(imageId)
                val scale = resources.displayMetrics.density
                val xPadding = 9 * scale
                val yPadding = xPadding
                val heightInt = height.toFloat() - yPadding*2
                val imageWidth = heightInt
        
                val rectFill = Paint()
                rectFill.style = Paint.Style.FILL
                rectFill.color = resources.getColor(R.color.btn_green)
                rectFill.isAntiAlias = true
        
                val rect = RectF(width.toFloat()-xPadding-imageWidth, yPadding, width.toFloat()-xPadding, height.toFloat()-yPadding)
                // The radius is half the view's shorter side, which is at least half the badge
                // side, so the badge is rounded all the way to a circle.
                val rx = min((width/2), (height/2)).toFloat()
                val ry = min((width/2), (height/2)).toFloat()
                canvas.drawRoundRect(rect, rx, ry, rectFill)

                // icon
                var iconSize = imageWidth * 0.65f
                var x = rect.right - imageWidth/2 - iconSize / 2
                var y = (height/2f) - (iconSize/2)

                val text = this.text.toString()
                if (text.equals("resume", ignoreCase = true) || text.equals("start game", ignoreCase = true)) {
                    // Play icon
                    val playIconExtraSize = 4 * scale
                    // Shrinks the icon by 8 dp and moves it 6 dp right and 4 dp down, which keeps
                    // it vertically centered and shifts it 2 dp right of center.
                    x += playIconExtraSize
                    y += playIconExtraSize
                    x += playIconExtraSize/2
                    iconSize -= playIconExtraSize*2
                }
        
                canvas.drawBitmap(bitmap, null, RectF(x, y, x+iconSize, y+iconSize), null)
                // The label area starts 18 dp from the left and ends 9 dp before the badge.
                textXOffset = xPadding * 2
                textOffsetEnd = rect.left - xPadding
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage ?: "")
            }
        }
    }

    override fun drawText(canvas: Canvas) {
        val text = this.text.toString()
        if (textColori != 0 && text.isNotEmpty()) {
            try {
                val paint = TextPaint()
                paint.isAntiAlias = true
                paint.textSize = this.textSize
                paint.color = this.textColori
                val textWidth = paint.measureText(text)
                val intTextWidth = kotlin.math.ceil(textWidth).toInt()
                val viewWidth = width.toFloat()
                val viewHeight = height.toFloat()

                val textHeight = paint.fontMetrics.descent - paint.fontMetrics.ascent

                val xOffset = textXOffset
                val yOffset = 0f
                // This width is the space between the two bounds that drawImage stored on this
                // pass.
                val buttonViewWidth = textOffsetEnd - textXOffset

                val textXOffset = xOffset + (buttonViewWidth/2 - intTextWidth/2f)
                canvas.translate(textXOffset, yOffset + (viewHeight/2) - (textHeight/2))
                val staticLayout = StaticLayout(text, paint, intTextWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                staticLayout.draw(canvas)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage ?: "")
            }
        }
    }
}
