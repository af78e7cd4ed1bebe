/*
 * Animates pairs of dots around circular paths on a transparent SurfaceView, then lets the user
 * tap dots to mark them red. When the surface is created, a render thread calls doDraw about every
 * 10 ms. doDraw advances each pair's angle from wall-clock time, the speed ramp and scheduled
 * direction reversals, then draws every configured pair. A caller sets up a round with
 * setNumObjects, setSpeed and setRed, then starts it with setStartTime. After 5 seconds the
 * listener fires and taps are accepted. The caller then compares getRedCircles with
 * getCorrectCircles. Dot colors in paints serve both for drawing and as the selection state.
 */
package com.dalvirel.activityframework.task.mot

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PointF
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

import androidx.core.content.ContextCompat

import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.util.DisplayType
import com.dalvirel.activityframework.util.getDisplayType

import java.util.Random

import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.min
import kotlin.math.sin

class MultiObjectSurfaceView2 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : SurfaceView(context, attrs, defStyle), SurfaceHolder.Callback {
    // Color constants
    private val RED = Color.RED
    /**
     * Paint colors are compared against these values to tell selected (red) dots from unselected
     * ones.
     */
    private val BLACK = Color.BLACK

    // Task state
    private var userInteraction: Boolean = true
    /**
     * True from setStartTime until doDraw sees 5000 ms elapsed; touches are ignored while it is
     * set.
     */
    private var animating: Boolean = false
    private var animateListener: AnimateListener? = null
    private val displayType: DisplayType

    // Position tracking for objects
    private val circlePos: Array<FloatArray>
    /**
     * Pixel center of each dot as last drawn, indexed pair*2 and pair*2+1; closestCircle reads it.
     */
    private val circleCenters: Array<IntArray>
    /**
     * Per pair, times in ms after startTime at which its direction flips, consumed from the front.
     */
    private val objReversals: ArrayList<ArrayList<Int>>
    /**
     * Eight entries, one per pair, alternating +1 and -1 so neighbouring pairs start turning
     * opposite ways.
     */
    private val objDirection: IntArray
    private val objDegrees: DoubleArray

    // Task configuration
    private var numObjects: Int = 2
    /**
     * Degrees per second at full ramp.
     */
    private var speed: Int = 60

    /**
     * Wall time of the previous frame; the angle step uses the gap from it.
     */
    private var prevTime: Long = 0
    private var startTime: Long = 0

    // Rendering state
    private var rand: Random = Random()
    private var thread: RenderThread? = null
    private val paints: Array<Paint>
    /**
     * Pixel sizes chosen once from the display type.
     */
    private val mp: MotionParameters

    // Drawing utilities
    private val drawingRect: RectF = RectF()
    private val redPaint: Paint = Paint().apply {
        color = RED
        strokeWidth = 2f
        style = Paint.Style.STROKE
        isAntiAlias = true
    }

    init {
        // One paint per dot, two per pair.
        paints = Array(MAX_PAIRS * 2) { Paint() }
        objDegrees = DoubleArray(MAX_PAIRS) { 0.0 }
        objDirection = intArrayOf(1, -1, 1, -1, 1, -1, 1, -1)
        objReversals = ArrayList(List(MAX_PAIRS) { ArrayList() })
        circlePos = Array(MAX_PAIRS) { floatArrayOf(1f, 0f) }
        circleCenters = Array(MAX_PAIRS * 2) { intArrayOf(1, 0) }
        displayType = getDisplayType(context)

        mp = when (displayType) {
            DisplayType.DISPLAY_1K -> MotionParameters(34, 195, 383, 42)
            DisplayType.DISPLAY_4K_STANDARD -> MotionParameters(16, 95, 186, 18)
            DisplayType.DISPLAY_4K_32_INCH -> MotionParameters(36, 162, 318, 38)
        }
        setZOrderOnTop(true)

        val mShapeDrawable = ShapeDrawable(OvalShape())
        val paint = mShapeDrawable.paint
        paint.color = ContextCompat.getColor(context, R.color.red)

        // Together with setZOrderOnTop, this lets the cleared transparent pixels show what lies
        // beneath the surface.
        holder.setFormat(PixelFormat.TRANSLUCENT)
        holder.addCallback(this)
        // Starts with the first dot of each pair red and touch input disabled.
        setRed()
    }

    fun interface AnimateListener {
        fun onAnimateFinished()
    }

    private class RenderThread(private val surfaceView: MultiObjectSurfaceView2) : Thread() {
        private val surfaceHolder: SurfaceHolder = surfaceView.holder
        @Volatile
        private var running = true

        override fun run() {
            while (running && !interrupted()) {
                // lockCanvas gives null when the surface is not ready; the loop retries without
                // sleeping.
                val canvas = surfaceHolder.lockCanvas() ?: continue
                try {
                    synchronized(surfaceHolder) {
                        surfaceView.doDraw(canvas)
                    }
                } finally {
                    // Posting in finally releases the canvas even if doDraw throws.
                    surfaceHolder.unlockCanvasAndPost(canvas)
                }

                try {
                    sleep(10)
                } catch (e: InterruptedException) {
                    break
                }
            }
        }

        /**
         * Interrupting as well as clearing the flag wakes a thread blocked in sleep, so it exits
         * promptly.
         */
        fun stopRendering() {
            running = false
            interrupt()
        }
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        thread = RenderThread(this).apply {
            start()
        }
    }

    override fun surfaceChanged(
        holder: SurfaceHolder,
        format: Int,
        width: Int,
        height: Int,
    ) {
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        thread?.stopRendering()
        // Waits for the thread to finish, so no frame touches the surface after this callback
        // returns.
        thread?.join()
    }

    fun setAnimateListener(al: AnimateListener?) {
        animateListener = al
    }

    override fun onDraw(canvas: Canvas) {
        doDraw(canvas)
    }

    // System Functions
    fun doDraw(canvas: Canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        val mtime = System.currentTimeMillis() - startTime
        val now = System.currentTimeMillis()
        // Ends the round once, after 5000 ms, re-enabling taps and notifying the listener.
        if (animating && mtime > 5 * 1000) {
            animating = false
            userInteraction = true
            animateListener?.onAnimateFinished()
        }
        val adjSpeed = adjustSpeed(speed, mtime)
        if (animating) {
            for (i in 0 until MAX_PAIRS) {
                // Only the earliest pending reversal is checked, so at most one flip happens per
                // pair per frame.
                if (objReversals[i].size > 0) {
                    if (objReversals[i][0] < mtime) {
                        objReversals[i].removeAt(0)
                        objDirection[i] *= -1
                    }
                }
                // Example: a 16 ms frame at adjusted speed 60 moves the angle by 0.016 × 60 = 0.96
                // degrees in the pair's current direction.
                objDegrees[i] = objDegrees[i] + (now - prevTime) / 1000.0 * adjSpeed * objDirection[i]
                circlePos[i][0] = cos(Math.toRadians(objDegrees[i])).toFloat()
                circlePos[i][1] = sin(Math.toRadians(objDegrees[i])).toFloat()
            }
        }
        prevTime = now
        // Counts without an entry, such as the value set by animateHome, draw nothing.
        angleConfigurations[numObjects]?.let { angles ->
            for ((i, angle) in angles.withIndex()) {
                drawCirclePair(canvas, i, angle)
            }
        }
    }

    /**
     * Draws both dots of a pair at opposite ends of the same path and records their centers for
     * hit testing.
     */
    private fun drawCirclePair(
        canvas: Canvas,
        circleNum: Int,
        angle: Float,
    ) {
        val x = circlePos[circleNum][0]
        val y = circlePos[circleNum][1]

        val mTextP = drawCircle(canvas, x, y, angle, paints[circleNum * 2])
        circleCenters[circleNum * 2][0] = mTextP.x.toInt()
        circleCenters[circleNum * 2][1] = mTextP.y.toInt()

        val x2 = circlePos[circleNum][0] * -1f
        val y2 = circlePos[circleNum][1] * -1f
        val mTextP2 = drawCircle(canvas, x2, y2, angle, paints[circleNum * 2 + 1])
        circleCenters[circleNum * 2 + 1][0] = mTextP2.x.toInt()
        circleCenters[circleNum * 2 + 1][1] = mTextP2.y.toInt()
    }

    /**
     * Scales the unit vector by the path radius (integer-halved, e.g. 195 gives 97) and offsets it
     * by centerDistance along angle. It flips y because screen y grows downward, then centers the
     * result in the view. Example on DISPLAY_1K: origx 1, origy 0, angle 0 gives cX = width/2 + 97
     * + 383.
     */
    private fun drawCircle(
        canvas: Canvas,
        origx: Float,
        origy: Float,
        angle: Float,
        paint: Paint,
    ): PointF {
        val x = origx * (mp.pathDiameter / 2)
        val y = origy * (mp.pathDiameter / 2)

        val xnew = x + mp.centerDistance * cos(Math.toRadians(angle.toDouble())).toFloat()
        val ynew = y - mp.centerDistance * sin(Math.toRadians(angle.toDouble())).toFloat()

        val cX = xnew + (width / 2)
        val cY = (height / 2) - ynew

        val rectf = drawingRect.apply {
            set(cX - mp.dotRadius + 1, cY - mp.dotRadius + 1, cX + mp.dotRadius, cY + mp.dotRadius)
        }
        canvas.drawOval(rectf, paint)

        // drawingRect is the same object as rectf, so this resets rectf to the outer ring bounds
        // before drawArc.
        if (paint.color == RED) {
            drawingRect.apply {
                set(cX - mp.outerRadius + 1, cY - mp.outerRadius + 1, cX + mp.outerRadius, cY + mp.outerRadius)
            }
            canvas.drawArc(rectf, 0f, 359f, false, redPaint)
        }

        return PointF(cX, cY)
    }

    /**
     * Acts only on finger lift with no round running and taps enabled. Tapping a black dot turns
     * it red and its partner black, so a tap leaves one red dot in that pair. Every event is
     * consumed.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if ((event.action == MotionEvent.ACTION_UP) && !animating && userInteraction) {
            val cNum = closestCircle(event.x.toInt(), event.y.toInt())
            // No drawn dot lies within 350 px of the tap.
            if (cNum < 0) return true
            if (cNum < paints.size) {
                if (paints[cNum].color == BLACK) {
                    if (cNum % 2 == 0) {
                        paints[cNum].color = RED
                        paints[cNum + 1].color = BLACK
                    } else {
                        paints[cNum].color = RED
                        paints[cNum - 1].color = BLACK
                    }
                }
            }
            return true
        }
        return true
    }

    // Behavior functions
    fun setStartTime(): String {
        var cheat = ""
        startTime = System.currentTimeMillis()
        prevTime = System.currentTimeMillis()
        animating = true
        val sp = speed
        val spmod = sp / 2
        val mod = (sp * 4 - 180) / 2
        for (i in 0 until MAX_PAIRS) {
            val m1 = rand.nextInt(mod) + 45 + spmod
            val t1 = m1 * 1000 / speed
            val m2 = rand.nextInt(mod) + 90 + mod + 45 + spmod
            val t2 = m2 * 1000 / speed
            objReversals[i].add(t1)
            objReversals[i].add(t2)
            cheat += " - ${objReversals[i]}"
            objReversals[i].sortBy { it }
        }
        return cheat
    }

    fun setSpeed(speed: Int) {
        this.speed = speed
    }

    fun setBlack() {
        paints.forEach { paint ->
            paint.color = BLACK
            paint.isAntiAlias = true
        }
    }

    fun setRed() {
        userInteraction = false
        paints.forEachIndexed { idx, paint ->
            paint.color = if (idx % 2 == 0) RED else BLACK
            paint.isAntiAlias = true
        }
    }

    /**
     * Indices of red dots among all sixteen, padded with 11 up to numObjects entries.
     */
    fun getRedCircles(): ArrayList<Int> {
        val dics = ArrayList<Int>()
        for (i in 0 until MAX_PAIRS * 2) {
            if (paints[i].color == RED) {
                dics.add(i)
            }
        }
        if (dics.size < numObjects) {
            dics.addAll(List(numObjects - dics.size) { 11 })
        }
        return dics
    }

    /**
     * Even indices, the first dot of each drawn pair, which setRed colors red.
     */
    fun getCorrectCircles(): ArrayList<Int> = ArrayList(List(numObjects) { it * 2 })

    /**
     * Gives all eight pairs a random whole-degree starting angle, not just the ones that will be
     * drawn.
     */
    fun setNumObjects(num: Int) {
        for (i in 0 until MAX_PAIRS) {
            val degree = rand.nextInt(360).toDouble()
            objDegrees[i] = degree
            circlePos[i][0] = cos(Math.toRadians(objDegrees[i])).toFloat()
            circlePos[i][1] = sin(Math.toRadians(objDegrees[i])).toFloat()
        }
        numObjects = num
    }

    fun animateHome() {
        numObjects = MAX_PAIRS + 1
    }

    /**
     * Only dots of drawn pairs are considered. A dot must be under 350 px away, and on an equal
     * distance the lower index is kept.
     */
    private fun closestCircle(
        xp: Int,
        yp: Int,
    ): Int {
        var currcirc = -1
        var dist = 350
        val drawnPairs = angleConfigurations[numObjects]?.size ?: 0
        for (i in 0 until drawnPairs * 2) {
            val coords = circleCenters[i]
            val currDist = distance(xp, yp, coords[0], coords[1]).toInt()
            if (currDist < dist) {
                currcirc = i
                dist = currDist
            }
        }
        return currcirc
    }

    /**
     * Trapezoid ramp: the multiplier rises from 0 to 1 over the first 500 ms and falls back to 0
     * over the last 500 ms of 5000. Example at 250 ms: 0.5, so speed 60 becomes 30. At 4900 ms:
     * 100/500 = 0.2, giving 12.
     */
    private fun adjustSpeed(
        dps: Int,
        elapsedTime: Long,
    ): Int {
        val minMs = 500f
        val rampInAmount = min(minMs, elapsedTime.toFloat()) / minMs

        val totalTime = 5000L.toFloat()
        val remainingTime = totalTime - elapsedTime.toFloat()
        val rampOutAmount: Float = min(minMs, remainingTime) / minMs

        val rampAmount: Float = min(rampOutAmount, rampInAmount)

        val multiplier = rampAmount

        return (dps * multiplier).toInt()
    }

    companion object {
        private const val MAX_PAIRS = 8

        fun distance(x1: Int, y1: Int, x2: Int, y2: Int): Double {
            val dist = hypot((x1 - x2).toDouble(), (y1 - y2).toDouble())
            return dist
        }
    }

    /**
     * Direction in degrees, counterclockwise from the right, of each pair's path center from the
     * view center, keyed by pair count.
     */
    private val angleConfigurations = mapOf(
        2 to floatArrayOf(0f, 180f),
        3 to floatArrayOf(270f, 30f, 150f),
        4 to floatArrayOf(45f, 135f, 225f, 315f),
        5 to floatArrayOf(270f, 342f, 54f, 126f, 198f),
        6 to floatArrayOf(60f, 120f, 180f, 240f, 300f, 0f),
        7 to floatArrayOf(270f, 321.43f, 12.86f, 64.29f, 115.71f, 167.14f, 218.57f),
        8 to floatArrayOf(0f, 45f, 90f, 135f, 180f, 225f, 270f, 315f),
    )

    /**
     * Pixel sizes: dot radius, orbit diameter, distance of each path center from the view center,
     * and radius of the ring drawn around red dots.
     */
    data class MotionParameters(
        val dotRadius: Int,
        val pathDiameter: Int,
        val centerDistance: Int,
        val outerRadius: Int,
    )
}
