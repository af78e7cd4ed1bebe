package com.dalvirel.activityframework.task

import android.bluetooth.BluetoothManager
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.os.Bundle
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.di.activityFrameworkLibraryModules
import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.di.ModulesAndroid
import com.dalvirel.baseframework.model.TutorialVideoNeedUpdate
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.service.NetBridgeServerService
import com.dalvirel.baseframework.service.NetBridgeServerServiceServiceImpl
import com.dalvirel.baseframework.service.TutorialVideosService
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.engine.RemoteControlEngine
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.service.RemoteControlProxy
import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import com.dalvirel.remotecontrolframework.transport.InMemoryTransportProvider
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import com.dalvirel.senaptecremote.RemoteAppHost
import java.time.Duration
import java.util.concurrent.CopyOnWriteArrayList
import korlibs.io.file.VfsFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import org.junit.Assert.assertTrue
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.GlobalContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.koin.dsl.module
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The evaluation host: Koin with the activity framework's modules (with the base framework's
 * NetBridge server and view models, as BaseFramework.initSystem adds them), the station's remote
 * control started as the station activity starts it, and TaskFragment for one task type in a
 * FragmentActivity. The remote app is the other end of the remote control link (the library's
 * in-process transport stands for Bluetooth); keys and touches reach the fragment's view.
 * One host per test class: RemoteControlProxy lives as long as the test process.
 */
class TaskHost(type: ActivityType) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val link = InMemoryTransportProvider()
    private val noPeers = object : Discovery {
        override fun scan() = emptyFlow<DiscoveredPeer>()
        override fun stopScan() {}
    }
    private val remoteApp = RemoteControlEngine(link, noPeers, scope).apply { handshakeRole = HandshakeCommand.remote() }

    /** What the station sent to the remote app. */
    val sentToRemote = CopyOnWriteArrayList<GenericCommand>()
    private var received = 0
    private val counter = Observer<RemoteCommand> { received++ }

    var finished = false
        private set
    val activity: FragmentActivity
    val fragment: TaskFragment

    init {
        // The tasks' sounds play as on a device, each for half a second.
        val application = RuntimeEnvironment.getApplication()
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        startKoin {
            androidContext(application)
            modules(activityFrameworkLibraryModules + ModulesAndroid.androidViewModelsModule + module {
                single<NetBridgeServerService> { NetBridgeServerServiceServiceImpl() }
                // The station has no tutorial video downloaded.
                single<TutorialVideosService> { NoTutorialVideos }
                single<TransportProvider> { link }
                single<Discovery> { noPeers }
            })
        }
        // A station whose Bluetooth is on.
        shadowOf((application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        RemoteControlProxy.init(activity, serverMode = true)
        RemoteControlProxy.commandReceivedLiveData.observeForever(counter)
        remoteApp.commandReceived.onEach { if (it is GenericCommand) sentToRemote += it }.launchIn(scope)
        scope.launch { remoteApp.connect("station") }
        assertTrue(idleUntil { RemoteControlProxy.remoteControlStateLiveData.value == RemoteControlState.CONNECTED })

        fragment = TaskFragment { finished = true }.apply {
            arguments = Bundle().apply { putInt(TaskFragment.TRAINING_APP_TASK_TYPE, type.id) }
        }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        idle(100)
    }

    /** The result the task recorded, as the host reads it. */
    val result: ActivityResult?
        get() = GlobalContext.get().get<ActivitySettingsExecutorViewModel>().activityResultStateFlow.value

    fun stop() {
        RemoteControlProxy.commandReceivedLiveData.removeObserver(counter)
        remoteApp.finish(stopRetrying = true)
        RemoteControlProxy.finish(activity)
        scope.cancel()
        stopKoin()
    }

    /** Runs the main looper for [ms] of its clock. */
    fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /** Runs the main looper, its clock keeping up with real time, until [condition] holds. */
    fun idleUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) = RemoteAppHost.idleUntil(timeoutMs, condition)

    /** A gesture on the remote app's evaluation joystick (main 0x12), once the station has it. */
    fun remote(action: Int) {
        val before = received
        remoteApp.sendCommand(GenericCommand(0x12, action.toByte()))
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
        idle(100)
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

    private object NoTutorialVideos : TutorialVideosService {
        override suspend fun downloadVideos(updatedList: (List<TutorialVideoNeedUpdate>) -> Unit) = updatedList(emptyList())
        override suspend fun getVideos(): List<TutorialVideoNeedUpdate> = emptyList()
        override suspend fun needsUpdate() = false
        override suspend fun getTutorialVideo(activityTypeId: Long, type: TutorialVideoType): VfsFile? = null
        override fun cancelDownload() {}
        override suspend fun deleteTutorialVideos() {}
    }
}
