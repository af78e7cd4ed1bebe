/*
 * An image view that shows a target and can show a distractor first, swapping back to the normal
 * image after 200 ms. It reports to its delegate after disappearTimeout milliseconds.
 * startDistractorTimers and startDisappearTimersOnly each cancel pending callbacks before posting
 * new ones, and stopTimers cancels both. The drawable, an optional grayscale filter, an alpha
 * level and a highlight border set how it looks.
 */
package com.dalvirel.activityframework.tool.tools.coordination

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.os.Handler
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

class ViewCoordinationTarget : AppCompatImageView {
    @JvmField
    var delegate: ProtocolCoordinationTarget? = null
    @JvmField
    var appearanceTimestamp: Long = 0
    /**
     * Delay in milliseconds before the delegate callback; it is read when runDisappear posts, so
     * set it before starting the timers.
     */
    @JvmField
    var disappearTimeout = 0
    @JvmField
    var targetType = -1
    @JvmField
    var isGo = true
    @JvmField
    var quadrant = -1
    @JvmField
    var size = 100

    /*
     * 0 = normal target shown
     * 1 = distractor shown
     */
    @JvmField
    var state = 0
    @JvmField
    var image: Drawable? = null
    @JvmField
    var isOut = false
    @JvmField
    var pointForQ0: Point? = null
    private var handlerDistractor: Handler? = null
    private var handlerDisappear: Handler? = null
    private var runnableDistractor: Runnable? = null
    private var runnableDisappear: Runnable? = null
    /**
     * The drawable restored by the distractor runnable, appear and appearBW;
     * setTargetImageDistractor changes only the shown image, not this.
     */
    private var targetImageNormal: Drawable? = null
    private var isHighlighted = false
    @JvmField
    var colorHighlight = Color.rgb(0, 255, 0)
    private val paintBlack = Paint()
    private val pathForm = Path()
    private var currentOpacity = 100

    constructor(context: Context?) : super(context!!) {}
    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs) {}

    fun setTargetImageNormal(target: Drawable?) {
        targetImageNormal = target
        setImageDrawable(target)
        invalidate()
    }

    fun setTargetImageDistractor(target: Drawable?) {
        setImageDrawable(target)
        invalidate()
    }

    fun startDistractorTimers() {
        // Cancelling first keeps an earlier callback from firing after a restart; state goes back
        // to 0 when the distractor runnable runs.
        stopTimers()
        state = 1
        runDistractor()
        runDisappear()
    }

    fun startDisappearTimersOnly() {
        stopTimers()
        state = 0
        runDisappear()
    }

    private fun runDistractor() {
        runnableDistractor = Runnable {
            state = 0
            setImageDrawable(targetImageNormal)
        }
        // A Handler built without arguments uses the calling thread's Looper, so the runnable runs
        // on the thread that started the timers; each call replaces the stored handler.
        handlerDistractor = Handler()
        handlerDistractor!!.postDelayed(runnableDistractor!!, 200)
    }

    private fun runDisappear() {
        runnableDisappear = Runnable {
            // The delegate is read when the timer fires, not when it is posted, so it can be set
            // or cleared in between.
            if (delegate != null) {
                delegate!!.targetViewShouldDisappear(this@ViewCoordinationTarget)
            }
        }
        handlerDisappear = Handler()
        handlerDisappear!!.postDelayed(
            runnableDisappear!!,
            disappearTimeout.toLong()
        )
    }

    fun stopTimers() {
        if (handlerDistractor != null && runnableDistractor != null) {
            handlerDistractor!!.removeCallbacks(runnableDistractor!!)
        }
        if (handlerDisappear != null && runnableDisappear != null) {
            handlerDisappear!!.removeCallbacks(runnableDisappear!!)
        }
    }

    fun setOpacity(opacity: Int) {
        currentOpacity = opacity
        // Maps percent to a 0–255 alpha; for example, 50 gives 128, and any value outside the four
        // cases, such as 30, gives 255, while getOpacity still returns the value passed in.
        val alpha = when (opacity) {
            10 -> 26
            25 -> 65
            50 -> 128
            75 -> 193
            else -> 255
        }
        imageAlpha = alpha
    }

    fun getOpacity(): Int {
        return currentOpacity
    }

    fun isHighlighted(): Boolean {
        return isHighlighted
    }

    fun setHighlighted(highlighted: Boolean) {
        isHighlighted = highlighted
        invalidate()
    }

    fun appear() {
        // Clears any grayscale filter left by appearBW and drops the highlight.
        colorFilter = null
        isHighlighted = false
        setImageDrawable(targetImageNormal)
        invalidate()
    }

    fun appearBW() {
        isHighlighted = false
        setImageDrawable(targetImageNormal)
        val matrix = ColorMatrix()
        // Saturation 0 turns the drawable gray; the filter stays until appear clears it.
        matrix.setSaturation(0f)
        val filter = ColorMatrixColorFilter(matrix)
        colorFilter = filter
    }

    fun disappear() {
        // Only the drawable is cleared; pending timers and any color filter are left as they are.
        setImageDrawable(null)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isHighlighted()) {
            val metrics = resources.displayMetrics
            // A 2 dp border converted to pixels and truncated; for example, density 2.75 gives 5
            // px.
            val strokeWidth = (2 * metrics.density).toInt()
            paintBlack.style = Paint.Style.STROKE
            paintBlack.color = colorHighlight
            paintBlack.strokeWidth = strokeWidth.toFloat()
            // The path traces the view's full bounds, so the border follows the current size on
            // each draw.
            pathForm.reset()
            pathForm.moveTo(0f, 0f)
            pathForm.lineTo(width.toFloat(), 0f)
            pathForm.lineTo(width.toFloat(), height.toFloat())
            pathForm.lineTo(0f, height.toFloat())
            pathForm.lineTo(0f, 0f)
            paintBlack.pathEffect = null
            canvas.drawPath(pathForm, paintBlack)
        }
    }
}
