package com.dalvirel.activityframework.task.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

class Slider : View {
    /**
     * Paint alpha from 0 to 255 for the line and circle, separate from the view's own alpha. It
     * drops in steps of 5, so it lands exactly on 0 after 51 steps.
     */
    internal var currentAlpha = 255
    private var initialized = false

    private val linePaint = Paint().apply {
        color = Color.GRAY
        strokeWidth = 5f
    }

    var onSliderPositionChanged: ((position: Float, finished: Boolean) -> Unit)? = null

    private var circlePosition: Float? = null
    private val circlePaint = Paint().apply {
        color = Color.BLACK
        strokeWidth = 5f
    }
    private var circleRadius: Float = 0f

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(
        context,
        attrs,
        defStyle
    ) {
        init()
    }

    private fun init() {
        // The slider starts out transparent; it is faded in once the fade logic runs.
        CoroutineScope(Dispatchers.Main).launch {
            // The view stays hidden until the first fade cycle sets alpha back to 1 after 500 ms.
            alpha = 0f
            invalidate()
        }
        // Start the fade logic only once, after the view has been laid out while visible.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                @Suppress("DEPRECATION")
                if (visibility == VISIBLE && !initialized) {
                    initialized = true
                    startFadeOutLogic()
                    @Suppress("DEPRECATION")
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                }
            }
        })
    }

    private var fadeOutJob: Job? = null
    private var fadeLoopJob: Job? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (initialized && fadeLoopJob == null) startFadeOutLogic()
    }

    override fun onDetachedFromWindow() {
        fadeLoopJob?.cancel()
        fadeLoopJob = null
        super.onDetachedFromWindow()
    }

    /**
     * Starts the logic that keeps fading the view in and out while it should be on display.
     */
    private fun startFadeOutLogic() {
        // Turn slider on.
        fadeLoopJob = CoroutineScope(Dispatchers.Main).launch {
            // Turn off slider after a while.
            while (isActive) {
                // Each cycle waits 500 ms, shows the view, waits 1 s, then fades in 51 steps of 10
                // ms, about 0.5 s. Once currentAlpha is 0, later cycles skip the fade until a
                // touch resets it.
                fadeOutJob = launch {
                    delay(500)
                    CoroutineScope(Dispatchers.Main).launch {
                        alpha = 1f
                        invalidate()
                    }
                    delay(1000)

                    while (currentAlpha > 0 && isActive) {
                        currentAlpha -= 5
                        delay(10)
                        CoroutineScope(Dispatchers.Main).launch {
                            invalidate()
                        }
                    }
                }
                // Waiting here makes a cycle cancelled by a touch restart at once, so the 1.5 s
                // countdown begins again.
                fadeOutJob?.join()
            }
        }
    }

    /**
     * Cancels the fading out of the slider, making sure it stays fully on display.
     */
    private fun cancelFadeOut() {
        // Reset before cancelling so the next cycle fades from full opacity.
        currentAlpha = 255
        fadeOutJob?.cancel()
        CoroutineScope(Dispatchers.Main).launch {
            invalidate()
        }
    }

    /**
     * Sets the current relative position of the slider (0 to 100) and notifies [onSliderPositionChanged].
     */
    fun setRelativePosition(relativePosition: Float) {
        if (height == 0) {
            System.err.println("WARNING :: Setting slider position before view is measured.")
        }
        // Maps 0 to 100 onto pixels. For example, height 400, radius 50 and 50% give 50 + 0.5 * 300 =
        // 200. Drawing clamps it to [radius, height - radius].
        circlePosition = circleRadius + (relativePosition / 100) * (height - circleRadius * 2)
        onSliderPositionChanged?.invoke(relativePosition, true)
        CoroutineScope(Dispatchers.Main).launch {
            invalidate()
        }
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        cancelFadeOut()
        // ACTION_DOWN only keeps the slider visible. Position is reported on MOVE and UP, and
        // finished is true only on UP.
        if (event?.action == MotionEvent.ACTION_MOVE || event?.action == MotionEvent.ACTION_UP) {
            invalidate()
            circlePosition = event.y
            normalizeCirclePosition()
            circlePosition?.let {
                // Circle centre at radius gives 0 and at height - radius gives 100. For example,
                // height 400, radius 50, y 200 gives 150 / 300 * 100 = 50.
                val relativePosition = ((it - circleRadius) / (height - circleRadius * 2)) * 100
                onSliderPositionChanged?.invoke(relativePosition, event.action == MotionEvent.ACTION_UP)
            }
        }
        // Always consumed so the MOVE and UP events of the gesture keep arriving.
        return true
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        linePaint.alpha = currentAlpha
        // Make sure the slider doesn't just vanish during fade out.
        circlePaint.alpha = if (currentAlpha > 50) currentAlpha else 50
        canvas.drawColor(Color.TRANSPARENT)
        canvas.drawLine(width / 2f, 0f, width / 2f, height.toFloat(), linePaint)
        // Fixed on the first draw with a nonzero width. Until then the radius is 0 in the touch
        // mapping. For example, width 60 gives 30 and width 200 gives 50.
        if (circleRadius == 0f && width > 0) {
            // The circle radius is half the width of the slider, at most 50.
            circleRadius = width / 2f
            if (circleRadius > 50) circleRadius = 50f
        }
        normalizeCirclePosition()
        canvas.drawCircle(width / 2f, circlePosition ?: height / 2f, circleRadius, circlePaint)
    }

    /**
     * Clamps the circle position so the circle stays within the view,
     * defaulting to the bottom when no position is set.
     */
    private fun normalizeCirclePosition() {
        circlePosition = if (circlePosition != null) {
            when {
                circlePosition!! < circleRadius -> circleRadius
                circlePosition!! > height - circleRadius -> height - circleRadius
                else -> circlePosition!!
            }
        } else height - circleRadius
    }
}
