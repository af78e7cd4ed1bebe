/*
 * Paints one round game piece. It draws a centred disc, fills it white unless the piece is the
 * target, or paints it fully red in error mode. Over that it can draw a polygon in objectColor
 * chosen by objectType, or a bitmap when gameMode is 3. A target can also show a green progress
 * arc. Setters store state and invalidate, and onDraw repaints from the fields in a fixed order:
 * disc, inner fill, shape, then arc. Error mode stops after the fill.
 */
package com.dalvirel.activityframework.tool.tools.pt

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.dalvirel.activityframework.R

class PTObjectView(context: Context?, attrs: AttributeSet?) : View(context, attrs) {

    /**
     * A target keeps its disc solid black with no white fill, and only a target draws the progress
     * arc.
     */
    @JvmField
    var isTarget: Boolean = false
    /**
     * These bitmaps are read only when gameMode is 3. imageBlack wins when both are set, and with
     * neither set no image is drawn.
     */
    @JvmField
    var imageBlack: Bitmap? = null
    @JvmField
    var imageWhite: Bitmap? = null

    /**
     * Treated as a percentage: onDraw sweeps progress / 100 * 360 degrees, so 25 gives a quarter
     * circle and 0 or less draws no arc.
     */
    private var progress: Double = 0.0
    @JvmField
    var objectType: Int = PTObjectType.circle
    /**
     * This is a color resource id, not a packed color; drawPath resolves it through resources on
     * every draw.
     */
    @JvmField
    var objectColor: Int = R.color.black
    /**
     * Only the value 3 is tested, and it swaps polygon drawing for the bitmap.
     */
    @JvmField
    var gameMode: Int = 1
    private var drawsError: Boolean = false

    private var drawsShape: Boolean = false
    /**
     * shapePaint is shared by every disc and shape helper. Each helper sets the style, color and
     * anti-aliasing it needs before drawing, so settings from one helper do not carry over to the
     * next.
     */
    var shapePaint = Paint()
    var progressPaint = Paint()
    var oval1 = RectF()
    var pathProgress = Path()
    var path = Path()
    var paint = Paint()

    init {
        setWillNotDraw(false)
    }

    /**
     * Each setter stores its value and calls invalidate so the next onDraw reflects it.
     */
    fun setProgress(progress: Double) {
        this.progress = progress
        invalidate()
    }

    fun drawsShape(): Boolean {
        return drawsShape
    }

    fun setDrawsShape(drawsShape: Boolean) {
        this.drawsShape = drawsShape
        invalidate()
    }

    fun setDrawsError(drawsError: Boolean) {
        this.drawsError = drawsError
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        path.reset()
        path.moveTo(0f, 0f)
        path.lineTo(width.toFloat(), 0f)
        path.lineTo(width.toFloat(), height.toFloat())
        path.lineTo(0f, height.toFloat())
        path.lineTo(0f, 0f)

        paint.reset()
        paint.color = resources.getColor(R.color.blue_standard)
        paint.style = Paint.Style.FILL

        // In error mode drawBorderCircle also turns red, so the whole disc ends up red and the
        // early return skips shapes and progress.
        if (drawsError) {
            drawBorderCircle(canvas)
            drawRedCircleFill(canvas)
            return
        } else {
            // The white fill is 4dp narrower in diameter than the border disc, which leaves a 2dp
            // black rim. Targets skip the fill and stay solid black.
            drawBorderCircle(canvas)
            if (!isTarget) {
                drawWhiteCircleFill(canvas)
            }
        }

        if (drawsShape) {
            if (gameMode == 3) {
                drawImage(canvas)
            } else {
                // An objectType outside these six codes draws no shape.
                when (objectType) {
                    PTObjectType.circle     -> drawCircle(canvas)
                    PTObjectType.triangle   -> drawTriangle(canvas)
                    PTObjectType.square     -> drawSquare(canvas)
                    PTObjectType.pentagon   -> drawPentagon(canvas)
                    PTObjectType.hexagon    -> drawHexagon(canvas)
                    PTObjectType.octagon    -> drawOctagon(canvas)
                }
            }
        }

        if (isTarget && progress > 0) {
            val strokeWidth = (4 * resources.displayMetrics.density).toInt()
            pathProgress.reset()
            // The arc's oval is the view inset by the 4dp stroke width on every side. addArc
            // starts at 270 degrees (the top) and sweeps clockwise, so progress 50 reaches the
            // bottom.
            oval1.left = (center().x - width / 2f) + strokeWidth
            oval1.top = (center().y - height / 2f) + strokeWidth
            oval1.right = (center().x + width / 2f) - strokeWidth
            oval1.bottom = (center().y + height / 2f) - strokeWidth
            pathProgress.addArc(oval1, 270f, (progress / 100 * 360).toFloat())
            // This stroke is 4 raw pixels, while the inset above is 4dp.
            progressPaint.strokeWidth = 4f
            progressPaint.style = Paint.Style.STROKE
            progressPaint.color = resources.getColor(R.color.green)
            progressPaint.isAntiAlias = true
            canvas.drawPath(pathProgress, progressPaint)
        }
    }

    private fun drawBorderCircle(canvas: Canvas) {
        // The disc's diameter is min(width, height), centred in the view; it is black normally and
        // red in error mode.
        val size = Math.min(width, height)
        val path = Path()
        path.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CCW)
        shapePaint.setStyle(Paint.Style.FILL)
        shapePaint.setColor(resources.getColor(if (drawsError) R.color.button_red else R.color.black))
        shapePaint.setAntiAlias(true)
        canvas.drawPath(path, shapePaint)
    }

    private fun drawRedCircleFill(canvas: Canvas) {
        // For example, a 100px view at density 2 gives diameter 92 here, a radius of 46 against
        // the border's 50, which leaves a 4px (2dp) rim.
        val size = Math.min(width, height) - (4 * resources.displayMetrics.density).toInt()
        val path = Path()
        path.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CCW)
        shapePaint.setStyle(Paint.Style.FILL)
        shapePaint.setColor(resources.getColor(R.color.button_red))
        shapePaint.setAntiAlias(true)
        canvas.drawPath(path, shapePaint)
    }

    private fun drawWhiteCircleFill(canvas: Canvas) {
        val size = Math.min(width, height) - (4 * resources.displayMetrics.density).toInt()
        val path = Path()
        path.addCircle(width / 2f, height / 2f, size / 2f, Path.Direction.CCW)
        shapePaint.setStyle(Paint.Style.FILL)
        shapePaint.setColor(resources.getColor(R.color.white))
        shapePaint.setAntiAlias(true)
        canvas.drawPath(path, shapePaint)
    }

    private fun drawCircle(canvas: Canvas) {
        val shapeRect = shapeRect()
        val path = Path()
        // The radius is half the shape square's side, using integer division, and the circle is
        // centred on the view.
        path.addCircle(width / 2f, height / 2f, (shapeRect.width() / 2).toFloat(), Path.Direction.CCW)
        drawPath(canvas, path)  // fill
    }

    private fun drawTriangle(canvas: Canvas) {
        val shapeRect = shapeRect()
        val centerX = shapeRect.left + shapeRect.width() / 2f
        val centerY = shapeRect.top + shapeRect.height() / 2f
        val radius = shapeRect.width() / 2f
        // Rotation 90 puts vertex 0 straight above the centre, so the triangle points up.
        val rotation = 90f
        val triPointArray = polygonPointArray(3, centerX, centerY, radius, rotation)
        val path = Path()
        path.moveTo(triPointArray[0].x.toFloat(), triPointArray[0].y.toFloat())
        for (i in 1 until triPointArray.size) {
            path.lineTo(triPointArray[i].x.toFloat(), triPointArray[i].y.toFloat())
        }
        path.close()

        drawPath(canvas, path) // fill
    }

    private fun drawSquare(canvas: Canvas) {
        val rect = shapeRect()
        val centerX = rect.left + rect.width() / 2f
        val centerY = rect.top + rect.height() / 2f
        val radius = rect.width() / 2f
        // Rotation 45 places the vertices on the diagonals, so the square's edges run horizontal
        // and vertical.
        val rotation = 45f
        val pointArray = polygonPointArray(4, centerX, centerY, radius, rotation)
        val path = Path()
        path.moveTo(pointArray[0].x.toFloat(), pointArray[0].y.toFloat())
        for (i in 1 until pointArray.size) {
            path.lineTo(pointArray[i].x.toFloat(), pointArray[i].y.toFloat())
        }
        path.close()

        drawPath(canvas, path) // fill
    }

    private fun drawImage(canvas: Canvas) {
        // The whole bitmap is scaled into shapeRect.
        val rect = shapeRect()
        if (imageBlack != null) {
            canvas.drawBitmap(imageBlack!!, null, rect, paint)
        } else if (imageWhite != null) {
            canvas.drawBitmap(imageWhite!!, null, rect, paint)
        }
    }

    private fun drawPentagon(canvas: Canvas) {
        val rect = shapeRect()
        val centerX = rect.left + rect.width() / 2f
        val centerY = rect.top + rect.height() / 2f
        val radius = rect.width() / 2f
        // Rotation 90 keeps a vertex at the top; the hexagon and octagon below use the same
        // rotation.
        val rotation = 90f
        val pointArray = polygonPointArray(5, centerX, centerY, radius, rotation)
        val path = Path()
        path.moveTo(pointArray[0].x.toFloat(), pointArray[0].y.toFloat())
        for (i in 1 until pointArray.size) {
            path.lineTo(pointArray[i].x.toFloat(), pointArray[i].y.toFloat())
        }
        path.close()

        drawPath(canvas, path) // fill
    }

    private fun drawHexagon(canvas: Canvas) {
        val rect = shapeRect()
        val centerX = rect.left + rect.width() / 2f
        val centerY = rect.top + rect.height() / 2f
        val radius = rect.width() / 2f
        val rotation = 90f
        val pointArray = polygonPointArray(6, centerX, centerY, radius, rotation)
        val path = Path()
        path.moveTo(pointArray[0].x.toFloat(), pointArray[0].y.toFloat())
        for (i in 1 until pointArray.size) {
            path.lineTo(pointArray[i].x.toFloat(), pointArray[i].y.toFloat())
        }
        path.close()

        drawPath(canvas, path) // fill
    }

    private fun drawOctagon(canvas: Canvas) {
        val rect = shapeRect()
        val centerX = rect.left + rect.width() / 2f
        val centerY = rect.top + rect.height() / 2f
        val radius = rect.width() / 2f
        val rotation = 90f
        val pointArray = polygonPointArray(8, centerX, centerY, radius, rotation)
        val path = Path()
        path.moveTo(pointArray[0].x.toFloat(), pointArray[0].y.toFloat())
        for (i in 1 until pointArray.size) {
            path.lineTo(pointArray[i].x.toFloat(), pointArray[i].y.toFloat())
        }
        path.close()

        drawPath(canvas, path) // fill
    }

    /**
     * This is the common fill for every polygon and the circle. It resolves objectColor at draw
     * time, so a color change shows on the next invalidate.
     */
    private fun drawPath(canvas: Canvas, path: Path) {
        shapePaint.setColor(resources.getColor(objectColor))
        shapePaint.setStyle(Paint.Style.FILL)
        shapePaint.setAntiAlias(true)
        canvas.drawPath(path, shapePaint)
    }

    private fun shapeRect(): Rect {
        // Builds a square of side 2 * (width / 2 - 7dp), inset 7dp from the left and centred
        // vertically. For example, width = height = 100 at density 2 gives offset 14, shapeRadius
        // 36 and Rect(14, 14, 86, 86). Only width sets the size; height only sets the vertical
        // centre.
        val borderOffset = (7 * resources.displayMetrics.density).toInt()  // convert dp to pixel
        val shapeRadius = width / 2 - borderOffset
        // This works out to borderOffset again, so left is the 7dp inset.
        val borderRadius = width / 2 - shapeRadius
        val left = borderRadius
        val top = height / 2 - shapeRadius
        val right = left + 2 * shapeRadius
        val bottom = top + 2 * shapeRadius
        return Rect(left, top, right, bottom)
    }

    /**
     * Returns sides + 1 points, because 0..sides is inclusive: the last point, at 360 degrees,
     * repeats the first. Point i lies at i * 360 / sides degrees minus rotation. Screen y grows
     * downward, so -90 degrees is straight up. Coordinates are floored to whole pixels.
     */
    private fun polygonPointArray(sides: Int, x: Float, y: Float, radius: Float, rotation: Float): ArrayList<Point> {
        val angle = 360f / sides * Math.PI.toFloat() / 180.0f
        val pointArray = arrayListOf<Point>()

        for (i in 0..sides) {
            val rx = Math.floor((x + radius * Math.cos((angle * i - rotation * Math.PI.toFloat() / 180.0f).toDouble())))
            val ry = Math.floor((y + radius * Math.sin((angle * i - rotation * Math.PI.toFloat() / 180.0f).toDouble())))
            pointArray.add(Point(rx.toInt(), ry.toInt()))
        }

        return pointArray
    }

    private fun center(): Point {
        return Point(width / 2, height / 2)
    }

}
