/*
 * Draws two copies of a thick three-sided frame, a red one and a blue one shifted right by a
 * depth, and fills the area where they overlap with a third colour. The constructor sets up the
 * paints, and the setters store the direction and depth. onDraw then rebuilds both paths from the
 * view size, the screen density, lineW and the size fields on every draw. backgroundType picks
 * light or full-colour paints at draw time, so changing it needs no new paint setup. setDepth asks
 * for a redraw, but setDirection does not, so a new direction appears only at the next draw.
 */
package com.dalvirel.activityframework.tool.tools.dp

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Region
import android.util.AttributeSet
import android.view.View

class SENDPViewDistractor : View {
    /**
     * The six paints stay null until one of the init methods runs, and onDraw force-unwraps them,
     * so the constructor must create them before any draw.
     */
    var paintLightBlue : Paint? = null
    var paintLightRed : Paint? = null
    var paintGray : Paint? = null
    var paintBlue : Paint? = null
    var paintRed: Paint? = null
    var paintBlack: Paint? = null
    /**
     * This must equal one of the companion constants. With any other value onDraw leaves both
     * paths empty and draws nothing.
     */
    private var direction = DIRECTION_NORTH
    /**
     * The horizontal offset of the blue copy, in dp. It is converted to pixels with the density on
     * every draw.
     */
    private var depth = 11
    /**
     * The bar thickness of each frame, in dp.
     */
    var lineW = 14
    /**
     * In dp, the length of the closed side opposite the frame's opening. distractorH is the length
     * of the two arms. onDraw swaps the two values for west and east so the shape turns with its
     * opening.
     */
    var distractorW = 186
    var distractorH = 124
    /**
     * Both paths are reused and reset at the start of every onDraw, so they hold only the current
     * frame's geometry.
     */
    var pathRed = Path()
    var pathBlue = Path()
    @JvmField
    var backgroundType = 0 // 0 - light paints, otherwise full-color paints

    /**
     * Gives all six colours full alpha. This differs from initPaints2, which makes the light red,
     * gray and black paints translucent.
     */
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
     * Light red has alpha 70, gray alpha 60 and black alpha 120. Because of this, the overlap fill
     * drawn last blends with the shapes beneath it instead of hiding them.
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

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        initPaints2()
    }

    fun setDirection(direction: Int) {
        this.direction = direction
    }

    /**
     * The leading underscore only separates the parameter from the field. invalidate makes the new
     * offset appear without any extra call.
     */
    fun setDepth(_depth: Int) {
        this.depth = _depth
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val dm = resources.displayMetrics
        pathRed.reset()
        pathBlue.reset()
        // The integer division runs before the conversion to float, so an odd size rounds down: a
        // width of 301 gives a centerX of 150.
        val centerX = (width / 2).toFloat()
        val centerY = (height / 2).toFloat()
        val hw: Float
        val hh: Float
        // At density 2, north or south gives hw 186 and hh 124, a frame 372 px wide and 248 px
        // tall. West or east swaps these to 248 wide and 372 tall.
        if (direction == DIRECTION_NORTH || direction == DIRECTION_SOUTH) {
            hw = distractorW * dm.density / 2
            hh = distractorH * dm.density / 2
        } else {
            hw = distractorH * dm.density / 2
            hh = distractorW * dm.density / 2
        }
        // With the defaults at density 2, lw is 28 px and d is 22 px.
        val lw = lineW * dm.density
        val d = depth * dm.density

        // The outline runs along the outer edge, steps in by lw, and traces the inner edge back.
        // The result is a single closed outline open at the bottom. The blue outline repeats every
        // point with d added to x only.
        if (direction == DIRECTION_NORTH) { // north
            pathRed.moveTo(centerX - hw, centerY + hh)
            pathRed.lineTo(centerX - hw, centerY - hh)
            pathRed.lineTo(centerX + hw, centerY - hh)
            pathRed.lineTo(centerX + hw, centerY + hh)
            pathRed.lineTo(centerX + hw - lw, centerY + hh)
            pathRed.lineTo(centerX + hw - lw, centerY - hh + lw)
            pathRed.lineTo(centerX - hw + lw, centerY - hh + lw)
            pathRed.lineTo(centerX - hw + lw, centerY + hh)
            pathRed.lineTo(centerX - hw, centerY + hh)
            pathBlue.moveTo(centerX - hw + d, centerY + hh)
            pathBlue.lineTo(centerX - hw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw - lw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw - lw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY + hh)
            pathBlue.lineTo(centerX - hw + d, centerY + hh)
        } else if (direction == DIRECTION_SOUTH) { // south
            pathRed.moveTo(centerX - hw, centerY - hh)
            pathRed.lineTo(centerX - hw, centerY + hh)
            pathRed.lineTo(centerX + hw, centerY + hh)
            pathRed.lineTo(centerX + hw, centerY - hh)
            pathRed.lineTo(centerX + hw - lw, centerY - hh)
            pathRed.lineTo(centerX + hw - lw, centerY + hh - lw)
            pathRed.lineTo(centerX - hw + lw, centerY + hh - lw)
            pathRed.lineTo(centerX - hw + lw, centerY - hh)
            pathRed.lineTo(centerX - hw, centerY - hh)
            pathBlue.moveTo(centerX - hw + d, centerY - hh)
            pathBlue.lineTo(centerX - hw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw - lw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw - lw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY - hh)
            pathBlue.lineTo(centerX - hw + d, centerY - hh)
        } else if (direction == DIRECTION_WEST) { // west
            pathRed.moveTo(centerX - hw, centerY - hh)
            pathRed.lineTo(centerX - hw, centerY + hh)
            pathRed.lineTo(centerX + hw, centerY + hh)
            pathRed.lineTo(centerX + hw, centerY + hh - lw)
            pathRed.lineTo(centerX - hw + lw, centerY + hh - lw)
            pathRed.lineTo(centerX - hw + lw, centerY - hh + lw)
            pathRed.lineTo(centerX + hw, centerY - hh + lw)
            pathRed.lineTo(centerX + hw, centerY - hh)
            pathRed.lineTo(centerX - hw, centerY - hh)
            pathBlue.moveTo(centerX - hw + d, centerY - hh)
            pathBlue.lineTo(centerX - hw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw + d, centerY + hh)
            pathBlue.lineTo(centerX + hw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX - hw + lw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX + hw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX + hw + d, centerY - hh)
            pathBlue.lineTo(centerX - hw + d, centerY - hh)
        } else if (direction == DIRECTION_EAST) { // east
            pathRed.moveTo(centerX - hw, centerY - hh)
            pathRed.lineTo(centerX + hw, centerY - hh)
            pathRed.lineTo(centerX + hw, centerY + hh)
            pathRed.lineTo(centerX - hw, centerY + hh)
            pathRed.lineTo(centerX - hw, centerY + hh - lw)
            pathRed.lineTo(centerX + hw - lw, centerY + hh - lw)
            pathRed.lineTo(centerX + hw - lw, centerY - hh + lw)
            pathRed.lineTo(centerX - hw, centerY - hh + lw)
            pathRed.lineTo(centerX - hw, centerY - hh)
            pathBlue.moveTo(centerX - hw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw + d, centerY - hh)
            pathBlue.lineTo(centerX + hw + d, centerY + hh)
            pathBlue.lineTo(centerX - hw + d, centerY + hh)
            pathBlue.lineTo(centerX - hw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX + hw - lw + d, centerY + hh - lw)
            pathBlue.lineTo(centerX + hw - lw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX - hw + d, centerY - hh + lw)
            pathBlue.lineTo(centerX - hw + d, centerY - hh)
        }
        // Red is drawn first and blue second, so blue covers red wherever they meet until the
        // overlap fill is drawn over both.
        canvas.drawPath(pathRed, if (backgroundType == 0) paintLightRed!! else paintRed!!)
        canvas.drawPath(pathBlue, if (backgroundType == 0) paintLightBlue!! else paintBlue!!)
        // fill only the area where both shapes overlap
        canvas.clipPath(pathRed, Region.Op.INTERSECT)
        // The two intersecting clips together limit drawing to points inside both shapes. With
        // only the first clip, the fill would cover the whole red frame.
        canvas.clipPath(pathBlue, Region.Op.INTERSECT)
        // The rectangle spans the whole view, so the clip alone decides which pixels get the
        // overlap colour.
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRect(rect, if (backgroundType == 0) paintGray!! else paintBlack!!)
    }

    companion object {
        /**
         * The four direction codes run from 0 to 3. They are var fields, and onDraw compares
         * direction against their current values.
         */
        @JvmField
        var DIRECTION_NORTH = 0
        @JvmField
        var DIRECTION_SOUTH = 1
        @JvmField
        var DIRECTION_WEST = 2
        @JvmField
        var DIRECTION_EAST = 3
    }
}
