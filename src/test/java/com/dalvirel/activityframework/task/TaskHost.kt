package com.dalvirel.activityframework.task

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.example.StationHost
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import com.dalvirel.senaptecremote.RemoteAppHost
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * The evaluation host: the station example's StationActivity ([StationHost]) running TaskFragment for one task
 * type, the remote app at the other end of its remote control link; keys and touches reach the fragment's view.
 */
class TaskHost(type: ActivityType, signIn: Boolean = false) {
    private val host = StationHost(type, signIn = signIn)

    /** What the station sent to the remote app. */
    val sentToRemote get() = host.remote.received
    private var received = 0
    private val counter = Observer<RemoteCommand> { received++ }

    val activity: FragmentActivity = host.station
    val fragment: TaskFragment

    /** The task has ended: the station took it down. */
    val finished get() = !fragment.isAdded

    init {
        RemoteControlProxy.commandReceivedLiveData.observeForever(counter)
        idle(100)
        fragment = activity.supportFragmentManager.fragments.single() as TaskFragment
    }

    /** The result the task recorded, as the host reads it. */
    val result: ActivityResult?
        get() = host.executor.activityResultStateFlow.value

    fun stop() {
        RemoteControlProxy.commandReceivedLiveData.removeObserver(counter)
        host.stop()
    }

    /** What the station's saving of the result answered, once the station has handed the result on. */
    fun saving(): GenericExecutionResult<*>? {
        assertTrue(idleUntil { host.station.finished })
        return host.station.saved
    }

    /**
     * Runs the main looper for [ms] of its clock, which keeps up with real time but never runs ahead of it in one jump
     * (at most 20 ms a step): work on other threads (a repository starting while the station waits for it) gets the
     * real time it has on a device.
     */
    fun idle(ms: Long) {
        var left = ms
        var last = System.currentTimeMillis()
        while (left > 0) {
            Thread.sleep(2)
            val now = System.currentTimeMillis()
            val step = minOf(left, now - last, 20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step))
            left -= step
            last = now
        }
    }

    /** Runs the main looper, its clock keeping up with real time, until [condition] holds. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = RemoteAppHost.idleUntil(timeoutMs, condition)

    /** A gesture on the remote app's evaluation joystick (main 0x12), once the station has it. */
    fun remote(action: Int) {
        val before = received
        host.remote.send(0x12, action)
        assertTrue(idleUntil { received > before })
    }

    fun doubleTap() = remote(0x20)

    /** A key of a keyboard attached to the station. */
    fun key(code: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, code))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, code))
        idle(10)
    }

    /** A finger down and up at ([x], [y]) of [view]. */
    fun touch(view: View, x: Float, y: Float) {
        val t = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        idle(10)
    }

    /** Two taps of a finger at ([x], [y]) of [view], 100 ms apart (a Compose screen's double tap). */
    fun doubleTap(view: View, x: Float = 960f, y: Float = 540f) = repeat(2) {
        touch(view, x, y)
        idle(100)
    }

    /** A double tap of a finger on the task's screen. */
    fun touchDoubleTap() {
        val view = fragment.requireView()
        val t = SystemClock.uptimeMillis()
        listOf(0L to MotionEvent.ACTION_DOWN, 50L to MotionEvent.ACTION_UP, 150L to MotionEvent.ACTION_DOWN, 200L to MotionEvent.ACTION_UP)
            .forEach { (dt, action) -> view.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, 960f, 540f, 0)) }
        idle(500)
    }

    fun <T : View> find(id: Int): T? = activity.findViewById(id)

    /** The view model the running task hands its Compose screen. */
    inline fun <reified T> taskViewModel(): T {
        val task = TaskFragment::class.java.getDeclaredField("currentAbstractTask").apply { isAccessible = true }.get(fragment)!!
        return task.javaClass.declaredFields.map { it.isAccessible = true; it.get(task) }.map { (it as? Lazy<*>)?.value ?: it }.filterIsInstance<T>().first()
    }

    /** Intro, then the tutorial's Start: the task's instruction slides follow. */
    fun throughIntro(doubleTap: () -> Unit = ::doubleTap) {
        doubleTap()
        // Start works once the slide has checked the screen (on another thread) and shows it.
        assertTrue(idleUntil { find<Button>(R.id.btnStart)?.isShown == true })
        find<Button>(R.id.btnStart)!!.performClick()
        idle(10_000)
    }

    /** The ovals [view] draws, as the screen shows them. */
    fun drawnOvals(view: View): List<RectF> {
        val ovals = mutableListOf<RectF>()
        view.draw(object : Canvas() {
            override fun drawOval(oval: RectF, paint: Paint) { ovals += RectF(oval) }
        })
        return ovals
    }

    companion object {
        /** The remote's swipes (main 0x12 actions) for a ring whose gap is turned by 0°, 90°, 180°, 270°. */
        val SWIPE_FOR_GAP = mapOf(0f to 0x18, 90f to 0x14, 180f to 0x16, 270f to 0x12)
    }
}
