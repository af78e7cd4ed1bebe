package com.dalvirel.activityframework.example

import android.bluetooth.BluetoothManager
import android.content.Context
import backend.BackendStandIn
import baseframework.BaseFrameworkExample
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
 * the remote's role). With [signIn] the backend is its stand-in on 127.0.0.1 with the baseframework example's data,
 * whose account the station signs in with; else an address of this machine where nothing listens. The station's
 * sounds play as on a device, each for half a second.
 */
class StationHost(type: ActivityType, tutorial: Boolean = false, boards: Int = 1, korgeWindow: Boolean = false, signIn: Boolean = false) {
    val remote = StationPeer(role = HandshakeCommand.remote())
    private val backend = if (signIn) BackendStandIn(BaseFrameworkExample.backendData) else null
    val controller: ActivityController<StationActivity>
    val station: StationActivity get() = controller.get()
    val executor: ActivitySettingsExecutorViewModel get() = GlobalContext.get().get()

    init {
        val app = RuntimeEnvironment.getApplication()
        ShadowBuild.setFingerprint("generic")
        System.setProperty("remotecontrol.host", "127.0.0.1:${remote.port}")
        System.setProperty("example.backend", backend?.baseUrl ?: "http://127.0.0.1:${StationPeer.freePort()}")
        backend?.let { System.setProperty("baseframework.probeUrl", "${it.baseUrl}/") }
        shadowOf((app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(500, 0) }
        // Android creates the Compose resources' provider at start; Robolectric does not.
        Robolectric.setupContentProvider(AndroidContextProvider::class.java)
        val intent = StationActivity.intent(app, type, tutorial, boards, korgeWindow)
        backend?.state?.data?.let { intent.putExtra(StationActivity.EXTRA_USER, it.user).putExtra(StationActivity.EXTRA_PASSWORD, it.password) }
        controller = Robolectric.buildActivity(StationActivity::class.java, intent).setup()
        assertTrue(RemoteAppHost.idleUntil { remote.isConnected })
    }

    fun stop() {
        controller.pause().stop().destroy()
        remote.close()
        stopKoin()
        backend?.close()
    }
}
