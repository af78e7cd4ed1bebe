/*
 * Draws a button with its own pill-shaped fill and outline, an optional image and centered text,
 * set up from RoundedButton styled attributes. onDraw replaces the base drawing and runs fill,
 * stroke, image and text in that order. drawImage stores the image's right extent in textXOffset,
 * which drawText reads to center the text in the space beside the image. A color of 0 turns its
 * step off, and setDrawEnabled can turn off all drawing.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import android.util.AttributeSet
import android.util.Log
import androidx.appcompat.widget.AppCompatButton
import com.dalvirel.activityframework.R
import kotlin.jvm.JvmStatic
import kotlin.math.ceil
import kotlin.math.min

open class RoundedButton(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs) {
    companion object {
        /**
         * Returns a BitmapDrawable's own bitmap. Any other drawable is rendered into a new
         * ARGB_8888 bitmap of its intrinsic size, or into a 1x1 bitmap when either intrinsic
         * dimension is zero or negative, because createBitmap rejects non-positive sizes.
         */
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable && drawable.bitmap != null)
                return drawable.bitmap
            val bitmap = if (drawable.intrinsicWidth <= 0 || drawable.intrinsicHeight <= 0)
                Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
            else
                Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)

            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)

            return bitmap
        }
    }

    var fillColor = 0
    var strokeColor = 0
    @JvmField
    var textColorButton = 0
    @JvmField
    var imageId: Drawable? = null
    var imagePosition: Int = 0
    @JvmField
    var textXOffset = 0f

    init {
        // Clears the will-not-draw flag so onDraw is called.
        setWillNotDraw(false)
        // Every attribute defaults to 0, which the draw steps treat as unset; the TypedArray is
        // recycled in finally even if a read throws.
        val attributes = context.theme.obtainStyledAttributes(attrs, R.styleable.RoundedButton, 0, 0)
        try {
            fillColor = attributes.getInt(R.styleable.RoundedButton_fillColor, 0)
            strokeColor = attributes.getInt(R.styleable.RoundedButton_strokeColor, 0)
            textColorButton = attributes.getInt(R.styleable.RoundedButton_textColor, 0)
            imageId = attributes.getDrawable(R.styleable.RoundedButton_imageId)
            imagePosition = attributes.getInteger(R.styleable.RoundedButton_imagePosition, 0) // 0 centers the image, anything else puts it at the left
        } finally {
            attributes.recycle()
        }
        this.invalidate()
    }

    private var drawEnabled = true
    /**
     * When off, onDraw draws nothing, not even the base button content, since it never calls
     * super.
     */
    fun setDrawEnabled(b: Boolean) {
        drawEnabled = b
        this.invalidate()
    }

    /**
     * drawImage must precede drawText because it sets textXOffset; text goes last because drawText
     * leaves the canvas translated.
     */
    override fun onDraw(canvas: Canvas) {
        if (drawEnabled) {
            this.drawFill(canvas)
            this.drawStroke(canvas)
            this.drawImage(canvas)
            this.drawText(canvas)
        }
    }

    /**
     * Oval inscribed in the full view bounds, available to subclasses.
     */
    protected fun boundingPath(): Path {
        val outline = Path()
        outline.addOval(
            0f,
            0f,
            this.width.toFloat(),
            this.height.toFloat(),
            Path.Direction.CCW
        )
        return outline
    }

    protected fun drawFill(canvas: Canvas) {
        if (fillColor != 0) {
            try {
                val filledBgPaint = Paint().also {
                    it.style = Paint.Style.FILL
                    it.color = fillColor
                    it.isAntiAlias = true
                }

                val w = this.width
                val h = this.height
                // Inset 1px per side; the corner radius is half the shorter side, so a 200x80 view
                // gets radius 40 and fully rounded ends.
                val buttonRect = RectF(1f, 1f, w - 1f, h - 1f)
                val cornerDiameter = min(w / 2, h / 2).toFloat()
                canvas.drawRoundRect(buttonRect, cornerDiameter, cornerDiameter, filledBgPaint)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    protected fun drawStroke(canvas: Canvas) {
        if (strokeColor != 0) {
            try {
                val borderPaint = Paint().also {
                    it.style = Paint.Style.STROKE
                    it.color = strokeColor
                    it.isAntiAlias = true
                    // A 2px stroke centered on the 1px-inset rectangle covers pixels 0 to 2,
                    // staying inside the view edge.
                    it.strokeWidth = 2f
                }
                val w = this.width
                val h = this.height
                val buttonRect = RectF(1f, 1f, w - 1f, h - 1f)
                val cornerDiameter = min(w / 2, h / 2).toFloat()
                canvas.drawRoundRect(buttonRect, cornerDiameter, cornerDiameter, borderPaint)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    protected open fun drawImage(canvas: Canvas) {
        if (imageId != null) {
            try {
                val bm = drawableToBitmap(imageId!!)
                val w = this.width
                val h = this.height
                val pad = 10 * resources.displayMetrics.density
                val padCompress = 5 * resources.displayMetrics.density
                // Height is the view height minus 5dp above and below, capped at the bitmap's own
                // height; width keeps the aspect ratio. At density 2, a 96px-tall view and a 40x40
                // bitmap give a 40x40 box that starts at 130, 28 when centered in a 300px width.
                val dw = h.toFloat() - padCompress *2
                val dh = min(dw, bm.height.toFloat())
                val dx = bm.width / bm.height.toFloat() * dh
                val dl = if(this.imagePosition == 0) (w / 2f) - (dx / 2f) else pad
                val dt = (h / 2f) - (dh / 2f)
                val imageBox = RectF(
                    dl,
                    dt,
                    dl + dx,
                    dt + dh
                )
                canvas.drawBitmap(bm, null, imageBox, null)
                // Set to 10dp plus the image width even when the image is centered; 60 in the
                // example above.
                this.textXOffset = pad + dx
            }catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }

    protected open fun drawText(canvas: Canvas) {
        var text = this.text.toString()

        // Skipped when no text color is set or the label is empty.
        if (textColorButton != 0 && text.isNotEmpty()) {
            try {
                val textPaint = TextPaint().apply {
                    isAntiAlias = true
                    textSize = super.getTextSize()
                    color = textColorButton
                }

                // Rounding up keeps the layout width no smaller than the measured text, so
                // StaticLayout keeps it on one line.
                val textWidth = ceil(textPaint.measureText(text)).toInt()
                val w = getWidth().toFloat()
                val h = getHeight().toFloat()
                val fm: Paint.FontMetrics = textPaint.getFontMetrics()
                val textHeight = fm.descent - fm.ascent

                val textOffset = if(this.imageId != null) this.textXOffset else 0f
                val textPadding = if(this.imageId != null) 10 * resources.displayMetrics.density else 0f
                // Centers the text between textOffset and a point textPadding short of the right
                // edge: w=300, offset 60, padding 20 and text width 80 give a left x of
                // 60+110-40=130.
                val padding = (w - textOffset - textPadding) / 2

                // Moves the origin to the text's top-left, which vertically centers the
                // ascent-to-descent height; the translation is not undone afterwards.
                canvas.translate(
                    textOffset + padding - textWidth / 2f,
                    h / 2 - textHeight / 2
                )
                val staticLayout = StaticLayout(text, textPaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false)
                staticLayout.draw(canvas)
            } catch (e: Resources.NotFoundException) {
                Log.e("ERROR", e.localizedMessage)
            }
        }
    }
}
