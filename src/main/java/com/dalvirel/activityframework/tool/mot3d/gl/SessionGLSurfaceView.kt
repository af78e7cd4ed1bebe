// Plain stand-in for the GL surface that renders a TrainingSession (absent from the tree). It
// draws nothing but a plain fill; it advances the session about 60 times a second, as the
// renderer does once per frame, forwards taps and drags, and reports loading as finished since
// no model is loaded.
package com.dalvirel.activityframework.tool.mot3d.gl

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import kotlin.math.abs

/**
 * @param onTap Loading-state callback (isLoading, assetName, error), as the renderer reports it
 */
class SessionGLSurfaceView(
    context: Context,
    val session: TrainingSession,
    private val onTap: ((Boolean, String?, String?) -> Unit)? = null
) : View(context) {

    private var tapListener: ((Float, Float) -> Unit)? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var dragging = false

    private var running = false
    private var lastFrameMs = 0L
    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            val now = SystemClock.uptimeMillis()
            // Same cap as the renderer, so a stall does not blow up the physics.
            session.update(((now - lastFrameMs) / 1000f).coerceAtMost(0.1f))
            lastFrameMs = now
            postDelayed(this, FRAME_MS)
        }
    }

    init {
        setBackgroundColor(Color.rgb(26, 26, 38))
    }

    fun setOnTapListener(listener: (Float, Float) -> Unit) {
        tapListener = listener
    }

    /** No model is loaded, so a reload finishes at once. */
    fun requestReloadGlb() {
        onTap?.invoke(false, null, null)
    }

    fun onResume() {
        if (running) return
        running = true
        lastFrameMs = SystemClock.uptimeMillis()
        postDelayed(frame, FRAME_MS)
    }

    fun onPause() {
        running = false
        removeCallbacks(frame)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        onTap?.invoke(false, null, null)
        onResume()
    }

    override fun onDetachedFromWindow() {
        onPause()
        super.onDetachedFromWindow()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x; downY = event.y
                lastX = event.x; lastY = event.y
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                if (!dragging && (abs(event.x - downX) > touchSlop || abs(event.y - downY) > touchSlop)) {
                    dragging = true
                }
                if (dragging) {
                    session.onTouchDrag(event.x - lastX, event.y - lastY)
                    lastX = event.x; lastY = event.y
                }
            }
            MotionEvent.ACTION_UP -> if (!dragging) tapListener?.invoke(event.x, event.y)
        }
        return true
    }

    private companion object {
        /** About 60 frames per second. */
        const val FRAME_MS = 16L
    }
}
