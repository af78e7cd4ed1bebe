/*
 * Draws a pill-shaped button from styled attributes in this order: an optional fill, a 2 px
 * outline, an optional image and the label, all painted by its own onDraw. Colors are read as
 * plain integers, and 0 means unset, so the fill, outline or label is skipped when its color is 0.
 * drawImage records where the image ends in textXOffset, and drawText reads that value to center
 * the label in the remaining width, so the image must be drawn before the text. Subclasses can
 * replace drawImage and drawText as long as they keep that order.
 */
package com.dalvirel.senaptecremote.presentation.view

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatButton
import com.dalvirel.senaptecremote.R
import kotlin.math.min

open class RoundedButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    private var fillColor = 0
    private var strokeColor = 0
    protected var textColori = 0
    /**
     * Holds the drawable itself, not a resource id; null means no image and no extra text padding.
     */
    protected var imageId: Drawable? = null
    /**
     * 0 centers the image horizontally; any other value places it 10 dp from the left edge.
     */
    private var imagePosition = 0
    protected var textXOffset = 0f

    init {
        setWillNotDraw(false)

        // Reading inside try with recycle in finally returns the TypedArray even if one of the
        // reads throws.
        val a = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedButton, 0, 0)
        try {
            fillColor = a.getInt(R.styleable.RoundedButton_fillColor, 0)
            strokeColor = a.getInt(R.styleable.RoundedButton_strokeColor, 0)
            textColori = a.getInt(R.styleable.RoundedButton_textColor, 0)
            imageId = a.getDrawable(R.styleable.RoundedButton_imageId)
            imagePosition = a.getInteger(R.styleable.RoundedButton_imagePosition, 0)
        } finally {
            a.recycle()
        }
        invalidate()
    }

    /**
     * Does not call super.onDraw, so drawText replaces the TextView's own text drawing. drawText
     * comes last because it translates the canvas without restoring it.
     */
    override fun onDraw(canvas: Canvas) {
        drawFill(canvas)
        drawStroke(canvas)
        drawImage(canvas)
        drawText(canvas)
    }

    protected fun drawFill(canvas: Canvas) {
        if (fillColor != 0) {
            try {
                val paint = Paint()
                paint.style = Paint.Style.FILL
                paint.color = fillColor
                paint.isAntiAlias = true
                // Insetting by 1 px and using half the shorter side as the corner radius gives a
                // full pill shape. The same rect in drawStroke keeps the 2 px outline, which is
                // centered on the edge, inside the view.
                val rect = RectF(1f, 1f, width - 1f, height - 1f)
                val rx = min((width/2), (height/2)).toFloat()
                val ry = min((width/2), (height/2)).toFloat()
                canvas.drawRoundRect(rect, rx, ry, paint)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    protected fun drawStroke(canvas: Canvas) {
        if (strokeColor != 0) {
            try {
                val paint = Paint()
                paint.style = Paint.Style.STROKE
                paint.color = strokeColor
                paint.isAntiAlias = true
                paint.strokeWidth = 2f
                val rect = RectF(1f, 1f, width - 1f, height - 1f)
                val rx = min((width/2), (height/2)).toFloat()
                val ry = min((width/2), (height/2)).toFloat()
                canvas.drawRoundRect(rect, rx, ry, paint)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    /**
     * Scales the image to the view height minus 5 dp at top and bottom, never beyond the bitmap's
     * own height, and keeps its aspect ratio. Example at density 2 in a 200 by 50 px view with a
     * 64 by 32 bitmap: height 30 and width 60. At position 1 it sits at x 20, y 10, and
     * textXOffset becomes 80.
     */
    protected open fun drawImage(canvas: Canvas) {
        imageId?.let { imageId ->
            try {
                val bitmap = drawableToBitmap(imageId)
                val scale = resources.displayMetrics.density
                val xPadding = 10 * scale // 10 dp padding
                val yPadding = 5 * scale // 5 dp padding

                val height = height.toFloat() - yPadding * 2
                val bitmapWidth = bitmap.width.toFloat()
                val bitmapHeight = bitmap.height.toFloat()
                val ratio = bitmapWidth / bitmapHeight
                val imageCanvasHeight = min(height, bitmapHeight)
                val imageWidth = ratio * imageCanvasHeight
                val imageViewWidth = width
                val x: Float = if (imagePosition == 0) ((imageViewWidth/2f) - (imageWidth/2)) else xPadding
                val y: Float = ((this.height/2f) - (imageCanvasHeight/2))
                canvas.drawBitmap(bitmap, null, RectF(x, y, imageWidth+x, imageCanvasHeight+y), null)
                textXOffset = xPadding + imageWidth
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    /**
     * Centers the label in the width left after xOffset, minus another 10 dp when an image exists.
     * Continuing the example, 200 - 80 - 20 = 100 px remain, so a 40 px label starts at 80 + 50 -
     * 20 = 110. Vertically, the ascent-to-descent box is centered on the view's middle.
     */
    protected open fun drawText(canvas: Canvas) {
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

                val xOffset = if (imageId != null) textXOffset else 0f
                val yOffset = 0f
                var buttonViewWidth = viewWidth - xOffset
                var padding = 0f
                imageId?.let { _ ->
                    val dispDensity = resources.displayMetrics.density
                    padding = 10 * dispDensity // 10 dp padding
                    buttonViewWidth -= padding
                }

                val textXOffset = xOffset + (buttonViewWidth/2 - intTextWidth/2f)
                canvas.translate(textXOffset, yOffset + (viewHeight/2) - (textHeight/2))
                // The layout width is the measured text width rounded up, so the layout is exactly
                // as wide as the text.
                val staticLayout = StaticLayout(text, paint, intTextWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                staticLayout.draw(canvas)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage ?: "")
            }
        }
    }

    companion object {
        /**
         * Returns a BitmapDrawable's own bitmap directly. Any other drawable is rendered into a
         * new ARGB bitmap at its intrinsic size, or at 1 by 1 when it reports no size, and
         * rendering resets the drawable's bounds to that bitmap.
         */
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            var bitmap:Bitmap
            if ((drawable is BitmapDrawable) && (drawable.bitmap != null)) {
                bitmap = drawable.bitmap
            }
            else {
                if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0) {
                    bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
                } else {
                    bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
                }
                val canvas = Canvas(bitmap)
                drawable.setBounds(0, 0, canvas.width, canvas.height)
                drawable.draw(canvas)
            }
            return bitmap
        }
    }
}
