package com.dalvirel.activityframework.tool.korge

import android.os.SystemClock
import android.view.MotionEvent
import korlibs.korge.android.KorgeAndroidView
import korlibs.korge.view.View

/** A touch (down, up) at a point of the tools' 1920x1080 virtual screen, through the Android view KorGE draws in. */
fun KorgeAndroidView.tap(x: Double, y: Double) {
    val scale = minOf(width / 1920.0, height / 1080.0)
    val sx = ((width - 1920 * scale) / 2 + x * scale).toFloat()
    val sy = ((height - 1080 * scale) / 2 + y * scale).toFloat()
    val now = SystemClock.uptimeMillis()
    for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
        dispatchTouchEvent(MotionEvent.obtain(now, now, action, sx, sy, 0))
    }
}

/** A touch at the centre of a view of the stage. */
fun KorgeAndroidView.tapOn(view: View) {
    val box = view.getBoundsInParent()!!
    var x = box.x + box.width / 2
    var y = box.y + box.height / 2
    var parent = view.parent
    while (parent != null) {
        x = parent.x + x * parent.scaleX
        y = parent.y + y * parent.scaleY
        parent = parent.parent
    }
    tap(x, y)
}
