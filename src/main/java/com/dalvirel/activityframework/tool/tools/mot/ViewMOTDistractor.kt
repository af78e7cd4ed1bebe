/*
 * Draws one round distractor whose look depends on type: a white disc for TYPE_NORMAL, a white
 * disc 2dp smaller that blinks for TYPE_FLASHING, a red disc 2dp smaller for TYPE_PREDATOR, and
 * nothing for TYPE_NONE. The view does not move itself; it holds signed per-step velocities xMove
 * and yMove and a predatorSpeed for its caller. goUp, goDown, goLeft and goRight turn those
 * velocities toward a side. setMinMaxSpeed has to run before speeds are non-zero, because both
 * limits start at 0. Blinking is a Handler loop that startFlashing begins and stopFlashing ends.
 */
package com.dalvirel.activityframework.tool.tools.mot

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import android.os.Handler
import android.util.AttributeSet
import android.view.View
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.getDisplayType
import com.dalvirel.activityframework.util.is4K
import java.util.concurrent.ThreadLocalRandom

class ViewMOTDistractor : View {
    companion object {
        @JvmField
        var TYPE_NONE: Int = -1
        @JvmField
        var TYPE_NORMAL: Int = 0
        @JvmField
        var TYPE_FLASHING: Int = 1
        @JvmField
        var TYPE_PREDATOR: Int = 2

        @JvmStatic
        fun generateRandomPosition(): Float {
            return ThreadLocalRandom.current().nextInt(0, Int.MAX_VALUE).toFloat() / Int.MAX_VALUE
        }

        /**
         * Base diameter in dp before density scaling; onDraw uses half of it as the radius, so 30
         * gives a 15dp radius.
         */
        fun getRadius(is4kDisplay: Boolean) : Int {
            return if (is4kDisplay) 60 else 30
        }
    }

    private var is4kDisplay = false
    @JvmField
    var type: Int = TYPE_NONE
    @JvmField
    var position: Point = Point()

    /**
     * True during the hidden phase of a flashing distractor; onDraw skips the disc while it is
     * set.
     */
    var isFlashingOn: Boolean = false
    /**
     * Both runnables are built lazily by startFlashing and set back to null by stopFlashing, so
     * each start uses fresh ones.
     */
    var runnableFlashingOff: Runnable? = null
    var runnableFlashingOn: Runnable? = null

    var whitePaint: Paint = Paint()
    var redPaint: Paint = Paint()
    var greenPaint: Paint = Paint()
    var grayPaint: Paint = Paint()

    var circlePath: Path = Path()
    var centerPoint: Point = Point()

    var handlerFlashing: Handler = Handler()

    /**
     * The sign of each value is the direction and its magnitude is a speed from
     * generateRandomSpeed.
     */
    @JvmField
    var xMove = 0
    @JvmField
    var yMove = 0

    /**
     * Both start at 0, so every generated speed is 0 until setMinMaxSpeed is called.
     */
    private var maxSpeed = 0
    private var minSpeed = 0

    @JvmField
    var predatorSpeed = 0

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        if(context != null)
            is4kDisplay = getDisplayType(context).is4K()

        setWillNotDraw(false)
        setBackgroundColor(resources.getColor(R.color.transparent))

        whitePaint.color = resources.getColor(R.color.white)
        whitePaint.style = Paint.Style.FILL
        whitePaint.isAntiAlias = true

        redPaint.color = resources.getColor(R.color.button_red)
        redPaint.style = Paint.Style.FILL
        redPaint.isAntiAlias = true

        greenPaint.color = resources.getColor(R.color.green)
        greenPaint.style = Paint.Style.FILL
        greenPaint.isAntiAlias = true

        grayPaint.color = resources.getColor(R.color.contrast_80)
        grayPaint.style = Paint.Style.FILL
        grayPaint.isAntiAlias = true
    }

    /**
     * Stores the range, then at once draws new random velocities and a new predatorSpeed from it;
     * max must not be below min, or nextInt throws.
     */
    fun setMinMaxSpeed(min: Int, max: Int) {
        this.minSpeed = min
        this.maxSpeed = max
        randomizeNormalAction()
        generatePredatorSpeed()
    }

    fun randomizeNormalAction() {
        xMove = generateRandomSpeed(minSpeed, maxSpeed) * generateRandomDirection()
        yMove = generateRandomSpeed(minSpeed, maxSpeed) * generateRandomDirection()
    }

    /**
     * Keeps each axis's current sign and redraws only the magnitudes; an axis at 0 counts as
     * positive.
     */
    fun randomizeNormalActionWithoutDirection() {
        val goingLeft = (xMove < 0)
        val goingUp = (yMove < 0)

        xMove = generateRandomSpeed(minSpeed, maxSpeed) * if (goingLeft) -1 else 1
        yMove = generateRandomSpeed(minSpeed, maxSpeed) * if (goingUp) -1 else 1
    }

    fun generatePredatorSpeed() {
        predatorSpeed = generateRandomSpeed(minSpeed, maxSpeed)
    }

    /**
     * Picks a whole speed from from to to inclusive and multiplies it by 4 on 4K displays: with 2
     * and 5 it returns 2 to 5, or 8 to 20 on 4K.
     */
    private fun generateRandomSpeed(from: Int, to: Int): Int {
        return (from + ThreadLocalRandom.current().nextInt(0, to - from + 1)) * if (is4kDisplay) 4 else 1
    }

    private fun generateRandomDirection(): Int {
        return if (ThreadLocalRandom.current().nextInt(0, 2) == 0) 1 else -1
    }

    fun startFlashing() {
        if (runnableFlashingOn == null) {
            runnableFlashingOn = Runnable {
                flashingOn()
            }
        }

        if (runnableFlashingOff == null) {
            runnableFlashingOff = Runnable {
                flashingOff()
            }
        }

        // The first tick comes after 1500 ms; after that the loop shows the disc for 1750 ms and
        // hides it for 750 ms, so the first hide comes 3250 ms after start.
        handlerFlashing.postDelayed(runnableFlashingOff!!, (0.5 * 3000).toLong())

    }

    /**
     * Removes any pending runnables before clearing them, so the loop cannot fire again;
     * isFlashingOn keeps its last value.
     */
    fun stopFlashing() {
        if (runnableFlashingOff != null) {
            handlerFlashing.removeCallbacks(runnableFlashingOff!!)
        }
        if (runnableFlashingOn != null) {
            handlerFlashing.removeCallbacks(runnableFlashingOn!!)
        }
        runnableFlashingOn = null
        runnableFlashingOff = null
    }

    private fun flashingOn() {
        isFlashingOn = true
        invalidate()
        handlerFlashing.postDelayed(runnableFlashingOff!!, (0.25 * 3000).toLong())
    }

    private fun flashingOff() {
        isFlashingOn = false
        invalidate()
        handlerFlashing.postDelayed(runnableFlashingOn!!, 1750L)

    }

    /**
     * Flips the vertical move only when it points up or is 0, so repeat calls while already moving
     * down change nothing; after a flip, a 30% chance redraws both speeds while keeping the new
     * signs.
     */
    fun goDown() {
        if (yMove <= 0) {
            yMove = -yMove

            if (ThreadLocalRandom.current().nextInt(0, 100) < 30)
                randomizeNormalActionWithoutDirection()
        }
    }

    /**
     * Mirror of goDown for upward motion; a downward or zero move is flipped.
     */
    fun goUp() {
        if (yMove >= 0) {
            yMove = -yMove

            if (ThreadLocalRandom.current().nextInt(0, 100) < 30)
                randomizeNormalActionWithoutDirection()
        }
    }

    /**
     * Same pattern on the x axis; a leftward or zero move is made non-negative.
     */
    fun goRight() {
        if (xMove <= 0) {
            xMove = -xMove

            if (ThreadLocalRandom.current().nextInt(0, 100) < 30)
                randomizeNormalActionWithoutDirection()
        }
    }

    fun goLeft() {
        if (xMove >= 0) {
            xMove = -xMove

            if (ThreadLocalRandom.current().nextInt(0, 100) < 30)
                randomizeNormalActionWithoutDirection()
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (type == TYPE_NONE) {
            return
        }

        // Example: density 2 on a non-4K display gives 60 px, so the normal disc has a 30 px
        // radius.
        val radius = (getRadius(is4kDisplay) * resources.displayMetrics.density).toInt()

        centerPoint.x = width / 2
        centerPoint.y = height / 2

        circlePath.reset()
        circlePath.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), (radius / 2).toFloat(), Path.Direction.CCW)

        if (type == TYPE_NORMAL) {
            canvas.drawPath(circlePath, whitePaint)
        } else {
            // Flashing and predator discs are rebuilt 2dp smaller: with the numbers above, 30 - 4
            // = 26 px.
            circlePath.reset()
            circlePath.addCircle(centerPoint.x.toFloat(), centerPoint.y.toFloat(), (radius / 2 - (2 * resources.displayMetrics.density).toInt()).toFloat(), Path.Direction.CCW)

            if (type == TYPE_FLASHING) {
                // Nothing is drawn while the flash is on
                if (!isFlashingOn) {
                    canvas.drawPath(circlePath, whitePaint)
                }
            } else if (type == TYPE_PREDATOR) {
                canvas.drawPath(circlePath, redPaint)
            }
        }
    }
}
