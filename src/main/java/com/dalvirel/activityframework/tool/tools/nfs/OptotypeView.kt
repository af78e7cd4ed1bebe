/*
 * Draws a single optotype (a Landolt ring, a tumbling E or a slash) sized from the view's own
 * dimensions. The setters store the code, direction and color resource id and then invalidate, so
 * onDraw repaints with the latest values. Any other optotype code, None included, draws nothing.
 * The ring and the E turn to one of four directions by rotating around the view center, while the
 * slash ignores direction.
 */
package com.dalvirel.activityframework.tool.tools.nfs

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.dalvirel.activityframework.R
import kotlin.math.floor

class OptotypeView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    var handlerTool: Handler? = null
    /**
     * Direction codes 0, 1 and 2 map to -90, 90 and 180 degrees. Any other value, such as the
     * default 4 in the params class, draws unrotated.
     */
    private var direction = 2
    private var optotype = 3
    /**
     * A color resource id, resolved at each draw.
     */
    private var shapeColor = R.color.dalvirel_gray_font

    init {
        setWillNotDraw(false)
    }

    fun setDirection(direction: Int) {
        this.direction = direction
        setWillNotDraw(false)
        invalidate()
    }

    fun setOptotype(optotype: Int) {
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

        when (optotype) {
            Optotype.LandoltRing -> drawLandoltRing(canvas)
            Optotype.TumblingE -> drawTumblingE(canvas)
            Optotype.Slash -> drawSlash(canvas)
        }
    }

    /**
     * The ring is sized from the height: unitSize = floor(height / 5), the outer diameter is five
     * units, and the band is one unit plus one dp thick. Example: height 20 gives unitSize 4,
     * outer radius 10 and inner radius 10 - 4 - density.
     */
    private fun drawLandoltRing(canvas: Canvas) {
        val color = resources.getColor(shapeColor)
        val ringPaint = Paint()
        ringPaint.color = color
        ringPaint.style = Paint.Style.FILL
        val transparentColor = resources.getColor(R.color.transparent)
        val gapPaint = Paint()
        gapPaint.color = transparentColor
        gapPaint.style = Paint.Style.FILL
        val unitSize = floor(height / 5.0).toInt()
        val side = unitSize * 5
        val y1 = unitSize * 15 / 10
        val y2 = unitSize * 25 / 10
        val gapHalf = unitSize / 2
        val center = Point(width / 2, height / 2)
        val outerRadius = side / 2
        val outerCircle = Path()
        outerCircle.addCircle(center.x.toFloat(), center.y.toFloat(), outerRadius.toFloat(), Path.Direction.CCW)
        val devicePadding = (1 * resources.displayMetrics.density).toInt()
        val innerRadius = outerRadius - unitSize - devicePadding
        val innerCircle = Path()
        innerCircle.addCircle(center.x.toFloat(), center.y.toFloat(), innerRadius.toFloat(), Path.Direction.CCW)
        // The gap is a bar one unit tall centered at y2 = 2.5 units, running from side - y2 to 5
        // dp past the right edge, so the unrotated opening faces right. For unitSize 4 it covers y
        // 8 to 12 and x from 10 onward.
        val x = side + (5 * resources.displayMetrics.density).toInt()
        val gapPath = Path()
        gapPath.moveTo(x.toFloat(), y2.toFloat())
        gapPath.lineTo(x.toFloat(), (y2 - gapHalf).toFloat())
        gapPath.lineTo((side - y2).toFloat(), (y2 - gapHalf).toFloat())
        gapPath.lineTo((side - y2).toFloat(), (y2 + gapHalf).toFloat())
        gapPath.lineTo(x.toFloat(), (y2 + gapHalf).toFloat())
        gapPath.lineTo(x.toFloat(), (y2 - gapHalf).toFloat())

        val ringPath = Path()
        ringPath.addPath(outerCircle)
        // XOR of two concentric circles leaves only the band between them.
        ringPath.op(innerCircle, Path.Op.XOR)

        // Positive angles turn clockwise, so 0 turns the rightward gap up, 1 turns it down and 2
        // turns it left.
        var rotationZ = when (direction) {
            0 -> -90
            1 -> 90
            2 -> 180
            else -> 0
        }

        // Inverting the fill makes the clip keep everything outside the bar, which cuts the gap
        // out of the ring.
        gapPath.toggleInverseFillType()
        ringPaint.isAntiAlias = true
        // Rotation and clip are applied on an offscreen bitmap, so the view's canvas keeps
        // neither. The finished bitmap is then drawn at the origin.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val tempCanvas = Canvas(bitmap)
        tempCanvas.save()
        tempCanvas.rotate(rotationZ.toFloat(), center.x.toFloat(), center.y.toFloat())
        tempCanvas.clipPath(gapPath)
        tempCanvas.drawPath(ringPath, ringPaint)
        tempCanvas.restore()
        canvas.drawBitmap(bitmap, 0f, 0f, ringPaint)
    }

    /**
     * The E is sized from the width: a five-unit square with a left spine and three one-unit bars
     * at rows 0, 2 and 4, opening right before rotation. Example: width 20 gives bars at y 0-4,
     * 8-12 and 16-20.
     */
    private fun drawTumblingE(canvas: Canvas) {
        val color = resources.getColor(shapeColor)
        val paint = Paint()
        paint.color = color
        paint.style = Paint.Style.FILL
        val unitSize = floor(width / 5.0).toInt()
        val center = Point(width / 2, height / 2)
        val side = unitSize * 5
        val location = Point(0, 0)
        val path = Path()
        path.moveTo(location.x.toFloat(), location.y.toFloat())
        path.lineTo((location.x + side).toFloat(), location.y.toFloat())
        path.lineTo((location.x + side).toFloat(), (location.y + unitSize).toFloat())
        path.lineTo((location.x + unitSize).toFloat(), (location.y + unitSize).toFloat())
        path.lineTo((location.x + unitSize).toFloat(), (location.y + unitSize * 2).toFloat())
        path.lineTo((location.x + side).toFloat(), (location.y + unitSize * 2).toFloat())
        path.lineTo((location.x + side).toFloat(), (location.y + unitSize * 3).toFloat())
        path.lineTo((location.x + unitSize).toFloat(), (location.y + unitSize * 3).toFloat())
        path.lineTo((location.x + unitSize).toFloat(), (location.y + unitSize * 4).toFloat())
        path.lineTo((location.x + side).toFloat(), (location.y + unitSize * 4).toFloat())
        path.lineTo((location.x + side).toFloat(), (location.y + side).toFloat())
        path.lineTo(location.x.toFloat(), (location.y + side).toFloat())
        path.lineTo(location.x.toFloat(), location.y.toFloat())

        var rotationZ = when (direction) {
            0 -> -90
            1 -> 90
            2 -> 180
            else -> 0
        }

        canvas.save()
        canvas.rotate(rotationZ.toFloat(), center.x.toFloat(), center.y.toFloat())
        canvas.drawPath(path, paint)
        canvas.restore()
    }

    /**
     * Schedules one direction step after 1000 ms on a Handler for the calling thread's looper. The
     * step cycles 0, 1, 2, 3, 0 and invalidates, and each call replaces handlerTool.
     */
    private fun redraw() {
        val scope = this
        val runnable = Runnable {
            scope.direction++
            if (scope.direction > 3) {
                scope.direction = 0
            }
            invalidate()
        }
        handlerTool = Handler()
        handlerTool!!.postDelayed(runnable, 1000)
    }

    /**
     * A parallelogram five units tall and one unit wide, leaning from right of center at the top
     * to left of center at the bottom, with no rotation. Example: a 20 by 20 view gives a top edge
     * at x 10 to 14 and a bottom edge at x 6 to 10.
     */
    private fun drawSlash(canvas: Canvas) {
        val color = resources.getColor(shapeColor)
        val slashPaint = Paint()
        slashPaint.color = color
        slashPaint.style = Paint.Style.FILL
        val unitSize = floor(width / 5.0).toInt()
        val outerRadius = unitSize * 25 / 10
        val center = Point(width / 2, height / 2)
        val path = Path()
        path.moveTo(center.x.toFloat(), (center.y - outerRadius).toFloat())
        path.lineTo((center.x + unitSize).toFloat(), (center.y - outerRadius).toFloat())
        path.lineTo(center.x.toFloat(), (center.y + outerRadius).toFloat())
        path.lineTo((center.x - unitSize).toFloat(), (center.y + outerRadius).toFloat())
        path.lineTo(center.x.toFloat(), (center.y - outerRadius).toFloat())
        canvas.drawPath(path, slashPaint)
    }
}
