package com.dalvirel.senaptecremote

import android.Manifest
import android.bluetooth.BluetoothManager
import android.content.Context
import android.os.Looper
import com.dalvirel.senaptecremote.presentation.MainActivity
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowChoreographer

/**
 * Starts the remote app as Android would under Robolectric: RemoteApplication is already created
 * from the manifest; the Bluetooth permissions are granted as a user would grant them, and
 * MainActivity is created, started and resumed, on a device whose Bluetooth is on. With a station, the remote runs in its emulator
 * role, whose host address the "remotecontrol.host" setting points at the station on this machine.
 */
object RemoteAppHost {
    fun start(station: StationPeer?): ActivityController<MainActivity> {
        // Display frames come every 16 ms of the looper's clock, as on a device, instead of at once:
        // views that draw continuously (the MOT3D surface) post a frame from each frame.
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        if (station != null) {
            ShadowBuild.setFingerprint("generic")
            System.setProperty("remotecontrol.host", "127.0.0.1:${station.port}")
        }
        // A device whose Bluetooth is on: the start then needs no adapter broadcast.
        val application = RuntimeEnvironment.getApplication()
        shadowOf((application.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter).setEnabled(true)
        shadowOf(application).grantPermissions(
            Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_ADVERTISE,
        )
        return Robolectric.buildActivity(MainActivity::class.java).setup()
    }

    /** Runs the main looper, its clock keeping up with real time, until [condition] holds, for at most [timeoutMs]. */
    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
            if (condition()) return true
            Thread.sleep(10)
        }
        return false
    }
}
