/*
 * Draws two circles circleW dp across, the second moved right by depth dp. With backgroundType 0
 * they are light red and light blue rings with a translucent gray region built from path
 * operations. Any other value gives solid red and blue disks with a translucent black fill where
 * they overlap. Sizes are in dp and are turned into pixels on every draw.
 */
package com.dalvirel.activityframework.tool.tools.dp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View

@Suppress("unused")
class SENDPViewCircle(context: Context?, attrs: AttributeSet?) : View(context, attrs) {
    private var depth = 12
    @JvmField
    var backgroundType = 0
    var circleW = 70
    var paintLightBlue: Paint? = null
    var paintLightRed: Paint? = null
    var paintGray: Paint? = null
    var paintBlue: Paint? = null
    var paintRed: Paint? = null
    var paintBlack: Paint? = null
    var pathRed = Path()
    var pathBlue = Path()
    var pathRedOut = Path()
    var pathRedIn = Path()
    var pathBlueOut = Path()
    var pathBlueIn = Path()
    var intersectionPathRedRing = Path()
    var intersectionPathBlueRing = Path()
    var intersectionPathOut = Path()
    var intersectionPathIn = Path()
    var intersectionPathFinal = Path()
    private fun initPaints() {
        paintLightBlue = Paint()
        paintLightBlue!!.color = Color.argb(255, 204, 255, 255)
        paintLightBlue!!.style = Paint.Style.FILL
        paintLightRed = Paint()
        paintLightRed!!.color = Color.argb(255, 255, 204, 204)
        paintLightRed!!.style = Paint.Style.FILL
        paintGray = Paint()
        paintGray!!.color = Color.argb(255, 204, 204, 204)
        paintGray!!.style = Paint.Style.FILL
        paintBlue = Paint()
        paintBlue!!.color = Color.argb(255, 0, 0, 255)
        paintBlue!!.style = Paint.Style.FILL
        paintRed = Paint()
        paintRed!!.color = Color.argb(255, 255, 0, 0)
        paintRed!!.style = Paint.Style.FILL
        paintBlack = Paint()
        paintBlack!!.color = Color.argb(255, 0, 0, 0)
        paintBlack!!.style = Paint.Style.FILL
    }

    /**
     * Gives the gray, light red and black paints partial alpha, so the overlap fills tint the
     * colors under them instead of covering them.
     */
    private fun initPaints2() {
        paintLightBlue = Paint()
        paintLightBlue!!.color = Color.argb(255, 204, 255, 255)
        paintLightBlue!!.style = Paint.Style.FILL
        paintLightRed = Paint()
        paintLightRed!!.color = Color.argb(70, 255, 200, 200)
        paintLightRed!!.style = Paint.Style.FILL
        paintGray = Paint()
        paintGray!!.color = Color.argb(60, 200, 200, 200)
        paintGray!!.style = Paint.Style.FILL
        paintBlue = Paint()
        paintBlue!!.color = Color.argb(255, 0, 0, 255)
        paintBlue!!.style = Paint.Style.FILL
        paintRed = Paint()
        paintRed!!.color = Color.argb(255, 255, 0, 0)
        paintRed!!.style = Paint.Style.FILL
        paintBlack = Paint()
        paintBlack!!.color = Color.argb(120, 0, 0, 0)
        paintBlack!!.style = Paint.Style.FILL
    }

    init {
        initPaints2()
    }

    /**
     * Sets the offset in dp and redraws.
     */
    fun setDepth(_depth: Int) {
        depth = _depth
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    protected override fun onDraw(canvas: Canvas) {
        val metrics = resources.displayMetrics
        val x = width / 2.0f
        val y = height / 2.0f
        // For example, circleW 70 at density 2 gives a 70 px radius, and depth 12 dp gives a 24 px
        // shift.
        val radius = circleW * metrics.density / 2
        val depth = this.depth * metrics.density
        val ring = 14.0f * metrics.density
        // Half the ring width, so a stroke ring wide centered at radius - out spans radius - ring
        // to radius; for example, at density 2 a stroke 28 px wide centered at 56 px spans 42 to
        // 70 px.
        val out = if (backgroundType == 0) ring / 2.0f else 0.0f
        if (backgroundType == 0) {
            // Style and width are set again on each draw in this branch, and the paints keep them
            // afterwards.
            paintLightRed!!.style = Paint.Style.STROKE
            paintLightBlue!!.style = Paint.Style.STROKE
            paintLightBlue!!.strokeWidth = ring
            paintLightRed!!.strokeWidth = ring
            paintLightBlue!!.isAntiAlias = true
            paintLightRed!!.isAntiAlias = true
            paintGray!!.isAntiAlias = true
            pathRed.reset()
            pathRed.addCircle(x, y, radius - out, Path.Direction.CCW)
            canvas.drawPath(pathRed, paintLightRed!!)
            pathRedOut.reset()
            pathRedOut.addCircle(x, y, radius, Path.Direction.CCW)
            pathBlue.reset()
            pathBlue.addCircle(x + depth, y, radius - out, Path.Direction.CCW)
            canvas.drawPath(pathBlue, paintLightBlue!!)
            pathBlueOut.reset()
            pathBlueOut.addCircle(x + depth, y, radius, Path.Direction.CCW)
            // Lens where the two outer disks meet.
            intersectionPathOut.reset()
            intersectionPathOut.addPath(pathRedOut)
            intersectionPathOut.op(pathBlueOut, Path.Op.INTERSECT)
            pathRedIn.reset()
            pathRedIn.addCircle(x, y, radius - 2 * out, Path.Direction.CCW)
            pathBlueIn.reset()
            pathBlueIn.addCircle(x + depth, y, radius - 2 * out, Path.Direction.CCW)
            // Union of the inner disks, each with radius minus the full ring width, the part the
            // rings leave empty.
            intersectionPathIn.reset()
            intersectionPathIn.addPath(pathRedIn)
            intersectionPathIn.op(pathBlueIn, Path.Op.UNION)
            // The XOR keeps lens points outside both inner disks, which is where the two rings
            // overlap. It also adds inner-disk area that lies outside the lens, the inside of each
            // circle beyond the other circle's outer edge.
            intersectionPathFinal.reset()
            intersectionPathFinal.addPath(intersectionPathOut)
            intersectionPathFinal.op(intersectionPathIn, Path.Op.XOR)
            canvas.drawPath(intersectionPathFinal, paintGray!!)
        } else {
            // Solid disks at full radius, with blue drawn over red.
            pathRed.reset()
            pathRed.addCircle(x, y, radius, Path.Direction.CCW)
            pathBlue.reset()
            pathBlue.addCircle(x + depth, y, radius, Path.Direction.CCW)
            paintRed!!.isAntiAlias = true
            paintBlue!!.isAntiAlias = true
            paintBlack!!.isAntiAlias = true
            canvas.drawPath(pathRed, paintRed!!)
            canvas.drawPath(pathBlue, paintBlue!!)
            // The black overlay covers only where the two disks intersect.
            intersectionPathOut.reset()
            intersectionPathOut.addPath(pathRed)
            intersectionPathOut.op(pathBlue, Path.Op.INTERSECT)
            canvas.drawPath(intersectionPathOut, paintBlack!!)
        }
    }
}
