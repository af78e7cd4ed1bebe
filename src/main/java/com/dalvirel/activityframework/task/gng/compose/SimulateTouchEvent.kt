/*
 * Builds a down event and an up event at the same point and dispatches them in that order through
 * a new Instrumentation instance, so they arrive as one tap.
 */
package com.dalvirel.activityframework.task.gng.compose

// Injects a down/up tap pair at the given screen coordinates
fun simulateTouchEvent(x: Float, y: Float) {
    val instrumentation = android.app.Instrumentation()
    val downTime = android.os.SystemClock.uptimeMillis()
    val eventTime = android.os.SystemClock.uptimeMillis()
    val motionEventDown = android.view.MotionEvent.obtain(
        downTime, eventTime,
        android.view.MotionEvent.ACTION_DOWN,
        x, y, 0
    )
    // It takes the down event's times, so the tap has no measurable duration.
    val motionEventUp = android.view.MotionEvent.obtain(
        downTime, eventTime,
        android.view.MotionEvent.ACTION_UP,
        x, y, 0
    )
    instrumentation.sendPointerSync(motionEventDown)
    instrumentation.sendPointerSync(motionEventUp)
}
