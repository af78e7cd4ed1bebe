/*
 * Draws one vision-test symbol: the optotype byte picks a ring with a gap (1), an E (2) or a
 * slanted bar (3), and any other value draws nothing. Each setter stores its value and
 * invalidates, so onDraw rebuilds the shape from the current size on every pass. direction rotates
 * the shape about the view center: 0 gives -90 degrees, 1 gives 90, 2 gives 180, and any other
 * value leaves it unrotated. Shapes use a grid unit of one fifth of the view height or width, so a
 * square view whose side is a multiple of five fits them exactly.
 */
package com.dalvirel.senaptecremote.presentation.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.dalvirel.senaptecremote.R
import kotlin.math.floor

class OptotypeView: View {
    /**
     * Until the setters run, the view draws the slash with direction 2.
     */
    private var direction: Byte = 2
    private var optotype: Byte = 3
    /**
     * Holds a color resource id, not an ARGB value, because every draw method resolves it with
     * resources.getColor; setShapeColor therefore needs an R.color id.
     */
    private var shapeColor: Int = R.color.dalvirel_gray_font

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    init {
        setWillNotDraw(false)
    }

    fun setDirection(direction: Byte) {
        this.direction = direction
        setWillNotDraw(false)
        invalidate()
    }

    fun setOptotype(optotype: Byte) {
        this.optotype = optotype
        setWillNotDraw(false)
        invalidate()
    }

    fun setShapeColor(shapeColor: Int) {
        this.shapeColor = shapeColor
        setWillNotDraw(false)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (optotype == 1.toByte()) {
            drawLandoltRing(canvas)
        }
        else if (optotype == 2.toByte()) {
            drawTumblingE(canvas)
        }
        else if (optotype == 3.toByte()) {
            drawSlash(canvas)
        }
    }

    /**
     * Builds the ring as the XOR of two concentric circles, then cuts the gap by clipping away a
     * small rectangle. Unrotated, the gap sits on the right; -90 moves it up, 90 moves it down and
     * 180 moves it left. The result is drawn into an offscreen bitmap the size of the view and
     * then copied onto the canvas.
     */
    private fun drawLandoltRing(canvas: Canvas) {
        val color = resources.getColor(shapeColor)

        val basePaint = Paint()
        basePaint.color = color
        basePaint.style = Paint.Style.FILL

        val transparent = resources.getColor(R.color.transparent)
        val transparentPaint = Paint()
        transparentPaint.color = transparent
        transparentPaint.style = Paint.Style.FILL

        // Example: height 40 at density 2 gives unit 8, an outer radius of 20 and an inner radius
        // of 20 - 8 - 2 = 10.
        val unit = floor(height.toDouble() / 5.toDouble()).toInt()
        val width = unit * 5

        val underscoreWidth = (unit * 25) / 10
        val underscoreHeight = unit / 2
        val center = Point(this.width / 2, this.height / 2)

        val container = Path()
        container.addCircle(center.x.toFloat(), center.y.toFloat(), width.toFloat() / 2f, Path.Direction.CCW)

        val inset = (1 * resources.displayMetrics.density).toInt()
        val minorCircle = Path()
        minorCircle.addCircle(center.x.toFloat(), center.y.toFloat(), width.toFloat() / 2f - unit - inset.toFloat(), Path.Direction.CCW)

        // The gap rectangle uses absolute coordinates that assume the circle spans 0 to width. In
        // the example it covers x 30 to 42 and y 16 to 24: it reaches from the inner circle's edge
        // to inset past the outer one, at the ring's center height.
        var underscore = Path()
        val startX = width.toFloat() + inset.toFloat()
        val startY = underscoreWidth.toFloat()
        val halfBarHeight = underscoreHeight.toFloat()
        underscore.moveTo(startX, startY)
        underscore.lineTo(startX, startY - halfBarHeight)
        val endX = (width - unit).toFloat() - inset.toFloat()
        underscore.lineTo(endX, startY - halfBarHeight)
        underscore.lineTo(endX, startY + halfBarHeight)
        underscore.lineTo(startX, startY + halfBarHeight)
        underscore.lineTo(startX, startY - halfBarHeight)

        val ring = Path()
        ring.addPath(container)
        ring.op(minorCircle, Path.Op.XOR)

        var rotationDegrees = 0f
        if (direction == 0.toByte()) {
            rotationDegrees = -90f
        }
        else if (direction == 1.toByte()) {
            rotationDegrees = 90f
        }
        else if (direction == 2.toByte()) {
            rotationDegrees = 180f
        }

        // Inverting the fill type makes clipPath keep everything outside the rectangle, which
        // removes the gap from the ring.
        underscore.toggleInverseFillType()

        // A fresh bitmap is allocated on every draw.
        val bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888)
        val bitmapCanvas = Canvas(bitmap)

        bitmapCanvas.save()
        bitmapCanvas.rotate(rotationDegrees, center.x.toFloat(), center.y.toFloat())
        bitmapCanvas.clipPath(underscore)
        bitmapCanvas.drawPath(ring, basePaint)
        bitmapCanvas.restore()

        canvas.drawBitmap(bitmap, 0f, 0f, basePaint)
    }

    /**
     * Outlines the E as one closed path on a five-by-five grid, starting from the top-left corner.
     * Three one-unit bars are separated by one-unit gaps and joined by a one-unit spine on the
     * left, so the E opens to the right before rotation. Unlike the ring, the unit here comes from
     * the width, and the path is not centered, so it lines up with the rotation center only when
     * the view is about five units square.
     */
    private fun drawTumblingE(canvas: Canvas) {
        val color = resources.getColor(shapeColor)
        val basePaint = Paint()
        basePaint.color = color
        basePaint.style = Paint.Style.FILL

        val size = floor(this.width.toDouble() / 5.toDouble()).toInt()

        val center = Point(width / 2, height / 2)

        val offset = Point(0, 0)
        val tumblingE = Path()
        val offsetX = offset.x.toFloat()
        val offsetY = offset.y.toFloat()
        val sizeF = size.toFloat()
        val boxSize = size * 5f
        tumblingE.moveTo(offsetX, offsetY)
        tumblingE.lineTo(offsetX + boxSize, offsetY)
        tumblingE.lineTo(offsetX + boxSize, offsetY + sizeF)
        tumblingE.lineTo(offsetX + sizeF, offsetY + sizeF)
        tumblingE.lineTo(offsetX + sizeF, offsetY + 2f * sizeF)
        tumblingE.lineTo(offsetX + boxSize, offsetY + 2f * sizeF)
        tumblingE.lineTo(offsetX + boxSize, offsetY + 3f * sizeF)
        tumblingE.lineTo(offsetX + sizeF, offsetY + 3f * sizeF)
        tumblingE.lineTo(offsetX + sizeF, offsetY + 4f * sizeF)
        tumblingE.lineTo(offsetX + boxSize, offsetY + 4f * sizeF)
        tumblingE.lineTo(offsetX + boxSize, offsetY + boxSize)
        tumblingE.lineTo(offsetX, offsetY + boxSize)
        tumblingE.lineTo(offsetX, offsetY)

        var rotationDegrees = 0f
        if (direction == 0.toByte()) {
            rotationDegrees = -90f
        }
        else if (direction == 1.toByte()) {
            rotationDegrees = 90f
        }
        else if (direction == 2.toByte()) {
            rotationDegrees = 180f
        }

        canvas.save();
        canvas.rotate(rotationDegrees, center.x.toFloat(), center.y.toFloat());
        canvas.drawPath(tumblingE, basePaint)
        canvas.restore();
    }

    /**
     * Draws a parallelogram five units tall, centered on the view. Its top edge runs one unit
     * right of center and its bottom edge one unit left, so it leans like a forward slash;
     * direction is not applied. Example: width 40 gives unit 8, so it spans from 20 px above the
     * center to 20 px below it.
     */
    private fun drawSlash(canvas: Canvas) {
        val color = resources.getColor(shapeColor)
        val basePaint = Paint()
        basePaint.color = color
        basePaint.style = Paint.Style.FILL

        var width = floor(this.width.toDouble() / 5.toDouble()).toInt()

        val underscoreWidth = (width * 25) / 10
        val center = Point(this.width / 2, this.height / 2)
        val slashPath = Path()
        val centerX = center.x.toFloat()
        val centerY = center.y.toFloat()
        val halfWidth = underscoreWidth.toFloat()
        val unit = width.toFloat()
        slashPath.moveTo(centerX, centerY - halfWidth)
        slashPath.lineTo(centerX + unit, centerY - halfWidth)
        slashPath.lineTo(centerX, centerY + halfWidth)
        slashPath.lineTo(centerX - unit, centerY + halfWidth)
        slashPath.lineTo(centerX, centerY - halfWidth)
        canvas.drawPath(slashPath, basePaint)
    }
}
