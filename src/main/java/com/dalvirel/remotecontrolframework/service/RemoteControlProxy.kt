/*
 * A singleton that bridges Android UI code to the remote-control engine and services that Koin
 * supplies. init copies the engine's state and received-command flows into LiveData and then, on
 * an IO coroutine, initialises the service and sets the handshake role. It then either listens,
 * reconnects to the last server or connects to the emulator host. Most other actions launch new IO
 * coroutines and return before the work finishes. finish cancels the bridges, shuts down the
 * engine and service, and unregisters the receiver that init registered, so every init call should
 * be paired with one finish call.
 */
package com.dalvirel.remotecontrolframework.service

import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Bitmap

import androidx.lifecycle.MutableLiveData

import com.dalvirel.remotecontrolframework.constant.BluetoothMode
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.engine.RemoteControlEngine
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.model.RemoteDevice
import com.dalvirel.remotecontrolframework.util.emulatorHostAddress
import com.dalvirel.remotecontrolframework.util.isEmulator

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

object RemoteControlProxy: KoinComponent {

    internal val bluetoothService by inject<BluetoothService>()
    internal val remoteControlService by inject<RemoteControlService>()
    internal val engine by inject<RemoteControlEngine>()

    /**
     * Only the flow-to-LiveData bridges run here; finish calls cancelChildren on it, which keeps
     * the scope usable for a later init.
     */
    private val bridgeScope = CoroutineScope(Dispatchers.Main)

    /**
     * Holds raw BluetoothAdapter state ints, or BluetoothAdapter.ERROR when a broadcast has no
     * EXTRA_STATE.
     */
    val bluetoothAdapterStateLiveData = MutableLiveData<Int>()
    val bluetoothModeLiveData = MutableLiveData<BluetoothMode>()
    val remoteControlStateLiveData = MutableLiveData<RemoteControlState>()
    val commandReceivedLiveData = MutableLiveData<RemoteCommand>()

    fun init(context: Context, serverMode: Boolean) {
        // Each init call adds new collectors, so calling init twice without finish in between
        // posts every state change twice.
        engine.state.onEach { remoteControlStateLiveData.postValue(it) }.launchIn(bridgeScope)
        engine.commandReceived.onEach { commandReceivedLiveData.postValue(it) }.launchIn(bridgeScope)

        CoroutineScope(Dispatchers.IO).launch {
            remoteControlService.init()
            // The role is set before listening or connecting, so the connection attempts that
            // follow already have their role chosen.
            engine.handshakeRole =
                if (serverMode) HandshakeCommand.station() else HandshakeCommand.remote()
            if (!isEmulator()) {
                // In server mode the engine listens for remotes. In client mode it reconnects only
                // when a last server device is stored; otherwise nothing is attempted.
                if (serverMode) engine.startListening()
                else connectToLastRemoteControlDevice()
            } else {
                // The emulator reaches the host machine through its alias address
                engine.connect(emulatorHostAddress())
            }
        }

        // These seed values are posted at once, without waiting for the IO coroutine, so the first
        // state posted may come from before listening or connecting starts.
        bluetoothAdapterStateLiveData.postValue(this.bluetoothService.getAdapterState())
        bluetoothModeLiveData.postValue(getBluetoothMode())
        remoteControlStateLiveData.postValue(engine.state.value)

        // The receiver is registered on every init, and finish is where it gets unregistered.
        context.registerReceiver(bluetoothReceiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED))
    }

    fun finish(context: Context) {
        bridgeScope.coroutineContext.cancelChildren()
        engine.finish(true)
        remoteControlService.finish(true)

        // Swallowing IllegalArgumentException lets finish run without a prior init, or run twice,
        // without throwing.
        try {
            context.unregisterReceiver(bluetoothReceiver)
        } catch (e: IllegalArgumentException) {
            // Receiver not registered
        }
    }

    fun sendCommand(command: RemoteCommand) {
        engine.sendCommand(command)
    }

    /** Sends a generic command built from raw bytes. */
    fun sendCommandLegacy(main: Byte, action: Byte, extra: ByteArray? = null) {
        engine.sendCommand(GenericCommand(main, action, extra))
    }

    fun getBluetoothMode(): BluetoothMode {
        return remoteControlService.bluetoothMode
    }

    fun existsPreviousClientConnection(): Boolean {
        return remoteControlService.getLastRemoteClientMac() != null
    }

    fun turnOnBluetoothAdapter() {
        CoroutineScope(Dispatchers.IO).launch {
            bluetoothService.enableBluetooth()
        }
    }

    fun turnOffBluetoothAdapter() {
        CoroutineScope(Dispatchers.IO).launch {
            bluetoothService.disableBluetooth()
        }
    }

    fun setBluetoothMode(mode: BluetoothMode, callback: (() -> Unit)? = null) {
        CoroutineScope(Dispatchers.IO).launch {
            // The new mode is posted before the service is re-initialised. The callback then runs
            // on an IO thread, so any UI work inside it must switch threads.
            bluetoothModeLiveData.postValue(mode)
            remoteControlService.init()
            if (callback != null) callback()
        }
    }

    fun isClientConnected(): Boolean {
        return engine.state.value == RemoteControlState.CONNECTED
    }

    fun ensureDiscoverable(){
        bluetoothService.classicEnsureDiscoverable()
    }

    fun isBLESupported(): Boolean {
        return bluetoothService.canUseBLE()
    }

    fun connectToRemoteControllableDevice(device: RemoteDevice) {
        CoroutineScope(Dispatchers.IO).launch {
            // connect is awaited before the state is checked. The device is remembered only if the
            // state reads CONNECTED right after connect returns.
            engine.connect(device.mac)
            // Remembered for connectToLastRemoteControlDevice and the scan list.
            if (engine.state.value == RemoteControlState.CONNECTED) remoteControlService.setLastRemoteServerDevice(device)
        }
    }

    fun disconnectFromDevice() {
        CoroutineScope(Dispatchers.IO).launch {
            engine.finish(true)
        }
    }

    fun connectToLastRemoteControlDevice() {
        // The stored device is read on the caller's thread; when it is null, no coroutine is
        // launched.
        val lastDevice = remoteControlService.getLastRemoteServerDevice()

        if (lastDevice != null) {
            CoroutineScope(Dispatchers.IO).launch {
                engine.connect(lastDevice.mac)
            }
        }
    }

    fun getLastRemoteControlDevice(): RemoteDevice? {
        return remoteControlService.getLastRemoteServerDevice()
    }

    fun stopDeviceDiscovery() {
        engine.stopDiscovery()
    }

    fun startDeviceDiscovery(scanningCallback: (completed: Boolean, devices: List<RemoteDevice>) -> Unit) {
        // One list accumulates across all emissions. Each callback gets a toList snapshot, so
        // callers can keep it, and the callbacks run on IO threads.
        val devices: MutableList<RemoteDevice> = mutableListOf()
        CoroutineScope(Dispatchers.IO).launch {
            val job = engine.startDiscovery().onEach {
                devices.add(RemoteDevice(it.identifier, it.name))
                scanningCallback(false, devices.toList())
            }.launchIn(this)
            // join waits for the discovery flow to complete, and only then does the final
            // completed=true call deliver the full list. If the flow never completes, that final
            // call never happens.
            job.join()
            scanningCallback(true, devices.toList())
        }
    }

    fun generateBluetoothMACQRCode(callback: (qrCode: Bitmap) -> Unit) {
        remoteControlService.generateBluetoothMACQRCode(callback)
    }

    fun isValidMacAddress(mac: String): Boolean {
        return BluetoothAdapter.checkBluetoothAddress(mac)
    }

    private val bluetoothReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                BluetoothAdapter.ACTION_STATE_CHANGED -> {
                    // A missing extra yields BluetoothAdapter.ERROR, which is posted unchanged.
                    val state: Int = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR)
                    bluetoothAdapterStateLiveData.postValue(state)
                }
            }
        }
    }
}
