package com.dalvirel.activityframework.tool.tools

import android.app.Activity
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ToolCallbackProtocol
import com.dalvirel.baseframework.model.SENToolResult
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.senaptecremote.RemoteAppHost
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowChoreographer

/**
 * An Android-view tool in its host as ToolFragment sets it up: ToolParentAndroidView with the
 * settings in an Activity, the delegate keeping the result; remote commands and touches go in as
 * the fragment and the screen hand them over. With the host's fast start the 3-2-1 countdown
 * takes 400 ms.
 */
class ToolHost(settings: ActivitySettings) {
    val activity: Activity
    val view: ToolParentAndroidView
    var result: SENToolResult? = null

    init {
        // Display frames every 16 ms of the looper clock, as on a device: the tool lays out again
        // from each layout pass.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        // A station's screen.
        RuntimeEnvironment.setQualifiers("w1920dp-h1080dp-land-mdpi")
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val host = object : ToolCallbackProtocol {
            override fun toolFinishWithResult(result: SENToolResult, toolView: AbstractToolParentView) {
                this@ToolHost.result = result
            }
            override fun toolCancelled(toolView: AbstractToolParentView, additionalMessage: String?) {}
            override fun invalidGameType(toolView: AbstractToolParentView) {}
            override fun tutorialFinish() {}
            override fun tutorialSkipped() {}
            override fun tutorialCancelled() {}
        }
        view = ToolParentAndroidView(activity, ToolRunConfig(settings, playTutorial = false, fastToolStart = true), settings, host)
        activity.setContentView(view)
        view.updateFromSetting(settings)
    }

    /** A remote command, as the fragment relays it. */
    fun command(main: Int, action: Int) = view.bluetoothCommandReceived(GenericCommand(main.toByte(), action.toByte()))

    /** A finger on the tool's touch layer, down at the first point, moving through the rest, up at the last. */
    fun stroke(vararg points: Point) {
        val detector = view.viewTouchDetector!!
        val down = SystemClock.uptimeMillis()
        points.forEachIndexed { i, p ->
            val action = if (i == 0) MotionEvent.ACTION_DOWN else MotionEvent.ACTION_MOVE
            detector.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x.toFloat(), p.y.toFloat(), 0))
        }
        val last = points.last()
        detector.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, last.x.toFloat(), last.y.toFloat(), 0))
    }

    fun tap(p: Point) = stroke(p)

    /** A finger pressed and lifted on a host button ("Complete"). */
    fun press(button: View) {
        val now = SystemClock.uptimeMillis()
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    /** The middle of [v] where a finger on the touch layer lands on it. */
    fun centerOf(v: View): Point {
        val at = IntArray(2).also { v.getLocationOnScreen(it) }
        val origin = IntArray(2).also { view.viewTouchDetector!!.getLocationOnScreen(it) }
        return Point(at[0] - origin[0] + v.width / 2, at[1] - origin[1] + v.height / 2)
    }

    /** Runs the main looper, its clock keeping up with real time (animations read it), until [condition] holds. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = RemoteAppHost.idleUntil(timeoutMs, condition)
}
