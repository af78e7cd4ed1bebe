package com.dalvirel.activityframework.example

import android.bluetooth.BluetoothManager
import android.content.Context
import com.dalvirel.activityframework.viewmodel.ActivitySettingsExecutorViewModel
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.senaptecremote.RemoteAppHost
import com.dalvirel.senaptecremote.StationPeer
import org.jetbrains.compose.resources.AndroidContextProvider
import org.junit.Assert.assertTrue
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowMediaPlayer

/**
 * The station example's StationActivity started as Android would start it, for one activity type: its Bluetooth is
 * on and it runs in its emulator role, whose remote is [remote] on 127.0.0.1 (the remote control library's engine in
 * the remote's role); the backend is the setting example.backend, by default an address of this machine where nothing
 * listens. The station's sounds play as on a device, each for half a second.
 */
class StationHost(type: ActivityType, tutorial: Boolean = false, boards: Int = 1, korgeWindow: Boolean = false) {
    val remote = StationPeer(role = HandshakeCommand.remote())
    val controller: ActivityController<StationActivity>
    val station: StationActivity get() = controller.get()
    val executor: ActivitySettingsExecutorViewModel get() = GlobalContext.get().get()

    init {
        val app = RuntimeEnvironment.getApplication()
        ShadowBuild.setFingerprint("generic")
        System.setProperty("remotecontrol.host", "127.0.0.1:${remote.port}")
        System.setProperty("example.backend", System.getProperty("example.backend", "http://127.0.0.1:${StationPeer.freePort()}"))
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // Android creates the Compose resources' provider at start; Robolectric does not.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        controller = Robolectric.buildActivity(StationActivity::class.java, StationActivity.intent(app, type, tutorial, boards, korgeWindow)).setup()
        assertTrue(RemoteAppHost.idleUntil { remote.isConnected })
    }

    fun stop() {
        controller.pause().stop().destroy()
        remote.close()
        stopKoin()
    }
}
