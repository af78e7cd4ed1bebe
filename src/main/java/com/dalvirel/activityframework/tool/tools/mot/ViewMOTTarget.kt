/*
 * Draws a fixed round target: a dark disc with a green disc 2dp smaller inside, which leaves a
 * thin dark rim, and optionally a string bent along the circle. drawText stores the string and
 * asks for a redraw. onDraw reads the string on each pass, and when it is empty onDraw draws only
 * the two discs.
 */
package com.dalvirel.activityframework.tool.tools.mot

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.util.AttributeSet
import android.view.View
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K

class ViewMOTTarget : View {

    companion object {
        /**
         * Base diameter in dp; onDraw halves it after density scaling, so 50 gives a 25dp radius.
         */
        fun getRadius(is4kDisplay: Boolean) : Int {
            return if (is4kDisplay) 100 else 50
        }
    }

    private var is4kDisplay = false
    private val whitePaint = Paint()
    private val greenPaint = Paint()
    private val textPaint = Paint()

    private val circlePath = Path()
    private val centerPoint = Point()

    private val rectPath = Path()
    private val rectPaint = Paint()

    /**
     * Empty means no text; onDraw returns before building the text path.
     */
    private var textToDraw = ""

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if(context != null)
            is4kDisplay = getDisplayType(context).is4K()

        setWillNotDraw(false)
        setBackgroundColor(resources.getColor(R.color.transparent))

        rectPaint.color = resources.getColor(R.color.blue_level_4)
        rectPaint.style = Paint.Style.FILL
        rectPaint.isAntiAlias = true

        whitePaint.color = resources.getColor(R.color.black_alpha_dark)
        whitePaint.style = Paint.Style.FILL
        whitePaint.isAntiAlias = true

        greenPaint.color = resources.getColor(R.color.green)
        greenPaint.style = Paint.Style.FILL
        greenPaint.isAntiAlias = true

        textPaint.color = resources.getColor(R.color.white)
        textPaint.style = Paint.Style.FILL
        textPaint.isAntiAlias = true
        // Text size is in raw pixels, with no scaling for density or for the 4K flag.
        textPaint.textSize = 30f
    }

    fun drawText(text: String) {
        textToDraw = text
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // Example: density 3 on a non-4K display gives 150 px, an outer radius of 75 px and a
        // green radius of 75 - 6 = 69 px.
        val radius = (getRadius(is4kDisplay) * resources.displayMetrics.density).toInt()

        centerPoint.x = width / 2
        centerPoint.y = height / 2

        circlePath.reset()
        circlePath.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), radius / 2f, Path.Direction.CCW)
        canvas.drawPath(circlePath, whitePaint)

        circlePath.reset()
        circlePath.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), radius / 2f - (2 * resources.displayMetrics.density).toInt(), Path.Direction.CCW)
        canvas.drawPath(circlePath, greenPaint)

        if (textToDraw.isEmpty()) {
            return
        }

        // The text path reuses circlePath and is built from a clockwise circle of the outer
        // radius, followed by a full arc that starts at the 180-degree point.
        circlePath.reset()
        circlePath.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), radius / 2f, Path.Direction.CW)
        circlePath.addArc(centerPoint.x - radius / 2.toFloat(), centerPoint.y - radius / 2.toFloat(), centerPoint.x + radius / 2.toFloat(), centerPoint.y + radius / 2.toFloat(), 180f, 360f)

        // Rotating about the centre moves where the text starts on the circle: strings that
        // contain Level get 184 degrees and others get 138. save and restore keep the rotation
        // from affecting later drawing.
        canvas.save()
        canvas.rotate(if(textToDraw.contains("Level")) 184F else 138F, centerPoint.x.toFloat(), centerPoint.y.toFloat())
        // A vOffset of -4 shifts the glyphs 4 px off the path line, so they do not sit exactly on
        // the rim.
        canvas.drawTextOnPath(textToDraw, circlePath, 0f, -4f, textPaint)
        canvas.restore()
    }
}
