/*
 * Manages one remote-control link over Bluetooth, either by serving (a BLE GATT server and a
 * classic listener started together) or by connecting to a server by MAC, trying classic and LE in
 * turn and retrying. Whichever path succeeds wraps its connection in a RemoteControlCommChannel
 * held in bluetoothCommChannel, whose delegate moves the input callback to the newest channel so
 * that inputReceived parses incoming bytes and sendCommand writes outgoing ones. Writes to state
 * go through setNewState; on every real change it notifies onStateChanged, and entering CONNECTED
 * sends a CurrentStateGetCommand. SharedPreferences keep the last mode that worked and the last
 * client and server devices as Gson JSON. It can also render the local adapter's MAC as a QR
 * bitmap.
 */
package com.dalvirel.remotecontrolframework.service

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.SharedPreferences
import android.graphics.Bitmap
import android.os.Build
import com.google.gson.Gson
import com.dalvirel.remotecontrolframework.constant.BluetoothInitStatus
import com.dalvirel.remotecontrolframework.constant.BluetoothMode
import com.dalvirel.remotecontrolframework.constant.Command
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.extension.toRemoteDevice
import com.dalvirel.remotecontrolframework.model.BleConnectStatus
import com.dalvirel.remotecontrolframework.model.BleServerStatus
import com.dalvirel.remotecontrolframework.model.ClassicConnectStatus
import com.dalvirel.remotecontrolframework.model.CurrentStateGetCommand
import com.dalvirel.remotecontrolframework.model.CurrentStateReturnCommand
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.model.RemoteConnectStatus
import com.dalvirel.remotecontrolframework.model.RemoteDevice
import com.dalvirel.remotecontrolframework.model.RemoteInputData
import com.topjohnwu.superuser.Shell
import java.lang.reflect.InvocationTargetException
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import net.glxn.qrgen.android.QRCode
import net.glxn.qrgen.core.image.ImageType
import org.koin.core.component.KoinComponent

class RemoteControlService(val context: Context, private val bluetoothService: BluetoothService) :
    KoinComponent {
    /**
     * Private preferences file holding the Bluetooth mode and the last client and server devices,
     * read and written by the accessors below.
     */
    private val sharedPreferences: SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /**
     * The getter never reads the backing field: it reads preferences each time, and a missing
     * value or a stored name that is not an enum constant falls back to CLASSIC through
     * defaultBluetoothMode. Only handleSuccess assigns it, through the private setter.
     */
    var bluetoothMode: BluetoothMode = BluetoothMode.UNKNOWN
        get() {
            val mode = sharedPreferences.getString(SHARED_PREFERENCES_BLUETOOTH_MODE, null)
                ?: return defaultBluetoothMode()
            return try {
                // valueOf throws IllegalArgumentException for any name that is not a constant,
                // which the catch turns into the default.
                BluetoothMode.valueOf(mode)
            } catch (ex: IllegalArgumentException) {
                defaultBluetoothMode()
            }
        }
        private set(newValue) {
            field = newValue
            // apply updates the in-memory preferences at once and writes to disk later, so the
            // getter sees the new mode immediately.
            sharedPreferences.edit().putString(SHARED_PREFERENCES_BLUETOOTH_MODE, newValue.toString())
                .apply()
        }

    /**
     * On every reassignment the previous channel's input callback is cleared so it can no longer
     * deliver data here, and the new channel receives inputReceived.
     */
    private var bluetoothCommChannel: RemoteControlCommChannel? by Delegates.observable(null) { _, oldChannel, newChannel ->
        oldChannel?.inputReaderCallback = null
        newChannel?.inputReaderCallback = inputReceived
    }

    private val manager: BluetoothManager =
        context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
    /**
     * Listeners run only when the value actually changes, so setting CONNECTED twice sends one
     * CurrentStateGetCommand; the peer answers it from its own inputReceived.
     */
    var state: RemoteControlState by Delegates.observable(RemoteControlState.DISCONNECTED) { _, oldValue, newValue ->
        if (oldValue != newValue) {
            println("changing state from $oldValue to $newValue")
            onStateChanged?.invoke(newValue)
            if (newValue == RemoteControlState.CONNECTED) {
                sendCommand(CurrentStateGetCommand())
            }
        }
    }
        private set

    var onStateChanged: ((state: RemoteControlState) -> Unit)? = null

    /**
     * Writes come from BLE callbacks, IO coroutines and the caller's thread; locking on this keeps
     * the observable callbacks from running for two writes at the same time.
     */
    private fun setNewState(state: RemoteControlState) {
        synchronized(this) {
            this.state = state
        }
    }

    /*******************************************************************************
     *                                 CONNECTION
     */
    /**
     * Initializes system's Bluetooth service.
     *
     * @return initialization status,
     * @see BluetoothInitStatus
     */
    suspend fun init(): BluetoothInitStatus = bluetoothService.init()

    /**
     * finish all bluetooth listening and sending data and cleanup all possible connections.
     */
    fun finish(stopRetrying: Boolean = false) {
        // Setting DISCONNECTED first lets onStateChanged fire before the Bluetooth service and
        // channel are torn down.
        setNewState(RemoteControlState.DISCONNECTED)
        // true makes connectWithRetry skip every retry, including one already waiting in its
        // delay; the default false enables retries again.
        this.stopRetrying = stopRetrying
        bluetoothService.finish()
        // Cancelling the job stops a connect attempt still in progress, together with the scope
        // that a BLE channel was created with.
        remoteClientJob?.cancel()
        bluetoothCommChannel?.close()
    }

    /**
     * Scans for devices which could remotely be controlled (there's supposed to be a Remote Control
     * Server available over its LE and classic listeners).
     *
     * @param devicesFoundCallback callback used to return all available devices, an empty list if
     * already connected or connecting.
     * @see RemoteDevice
     */
    suspend fun startScanning(devicesFoundCallback: (finished: Boolean, devices: List<RemoteDevice>) -> Unit) {
        // Reports finished with an empty list so the caller does not keep waiting for results.
        if (state == RemoteControlState.CONNECTED || state == RemoteControlState.CONNECTING) {
            println("Already connected or connecting, not scanning for devices...")
            devicesFoundCallback(true, listOf())
        } else {
            println("Starting scan process...")
            bluetoothService.startScanning { finished, bluetoothDevices ->
                if (state != RemoteControlState.CONNECTED && state != RemoteControlState.CONNECTING) {
                    setNewState(if (finished) RemoteControlState.SCAN_FINISHED else RemoteControlState.SCANNING)
                    devicesFoundCallback(finished, bluetoothDevices)
                }
            }
        }
    }

    /**
     * Stops scanning for remote control servers.
     */
    fun stopScanning() {
        // While CONNECTED nothing is done; while CONNECTING the scanner is stopped but the state
        // is left alone.
        if (state != RemoteControlState.CONNECTED) {
            println("Stopping scan process...")
            bluetoothService.stopScanning()
            if (state != RemoteControlState.CONNECTING && state != RemoteControlState.CONNECTED) {
                setNewState(RemoteControlState.SCAN_FINISHED)
            }
        }
    }


    /**
     * Starts the BLE server and the classic listener together, so whichever client arrives first
     * supplies the channel. On BLE the channel is built as soon as the GATT server is ready,
     * before any client, and CONNECTED is set only when a client connects.
     */
    fun waitForRemoteClient() {
        bluetoothService.bleWaitForRemoteControlClient { result ->
            when (result) {
                is BleServerStatus.ServerInitialized -> {
                    bluetoothCommChannel = RemoteControlCommChannel(manager, result.gattServer)
                }
                is BleServerStatus.ClientConnected -> {
                    setNewState(RemoteControlState.CONNECTED)
                }
                is BleServerStatus.CharacteristicWritten -> {
                    // Written characteristic values go to the current channel; a null value is
                    // ignored.
                    result.value?.let { bluetoothCommChannel?.gattServerCharacteristicWritten(it) }
                }
                is BleServerStatus.Error -> {
                    println("Error waiting for remote client :: ${result.error.message}")
                }
                is BleServerStatus.Failure -> {
                    println("Failure waiting for remote client :: code=${result.code}")
                }
            }
        }
        bluetoothService.classicWaitForRemoteControlClient(CLASSIC_SERVICE_NAME, CLASSIC_SERVICE_UUID) { channel ->
            bluetoothCommChannel = RemoteControlCommChannel(channel) {
                setNewState(RemoteControlState.DISCONNECTED)
            }
            setNewState(RemoteControlState.CONNECTED)
        }
    }

    /**
     * Reconnects to the server stored by the last successful connection; does nothing if none is
     * stored or its JSON cannot be read.
     */
    fun connectToRemoteControllableDevice() {
        getLastRemoteServerDevice()?.let {
            connectToRemoteControllableDevice(it.mac)
        }
    }

    /**
     * Job owning the current connect coroutine; replaced and cancelled on each new connect call
     * and in finish.
     */
    private var remoteClientJob: Job? = null
    private var stopRetrying = false


    /**
     * With retry false it does nothing, so the caller's loop moves on to the other mode. Otherwise
     * a new attempt starts after 3 s in its own IO scope, not tied to remoteClientJob, so only
     * stopRetrying can stop it; it is checked both before and after the delay.
     */
    private fun connectWithRetry(
        mac: String,
        callback: ((status: RemoteConnectStatus) -> Unit)?,
        retry: Boolean = true,
        lastTriedMode: BluetoothMode? = null,
    ) {
        if (retry && !stopRetrying) {
            CoroutineScope(Dispatchers.IO).launch {
                delay(3000)
                if (!stopRetrying) {
                    connectToRemoteControllableDevice(mac, callback, lastTriedMode)
                }
            }
        }
    }

    /**
     * Connects to the a device, if it's available (and supposed to act as a Remote Control Server).
     *
     * @param mac MAC address of the device who's supposed to be the remote controlled device
     * @param callback for returning the connection result
     * @see RemoteConnectStatus
     */
    fun connectToRemoteControllableDevice(
        mac: String,
        callback: ((status: RemoteConnectStatus) -> Unit)? = null,
        lastTriedMode: BluetoothMode? = null
    ) {
        // Cancelling the old job ends an attempt still in progress, so only one connect runs at a
        // time.
        remoteClientJob?.cancel()
        val job = Job()
        remoteClientJob = job
        CoroutineScope(Dispatchers.IO + job).launch {
            stopScanning()
            // ensure scanning is stopped before connecting to another device
            withTimeout(10000) {
                while (state == RemoteControlState.SCANNING) {
                    delay(100)
                }
            }
            setNewState(RemoteControlState.CONNECTING)
            val connectClassic: suspend () -> Any = {
                bluetoothService.classicConnectToDevice(mac)
            }
            val connectBle: suspend () -> Any = {
                bluetoothService.bleConnectToDevice(mac, this)
            }
            // Order of attempts: LE first only when lastTriedMode is LE. Example: classic then LE
            // both fail, the retry passes lastTriedMode = LE, so the next round starts with LE and
            // then tries classic.
            val connectionRetries = if (lastTriedMode == BluetoothMode.LE) {
                listOf(
                    connectBle to BluetoothMode.LE,
                    connectClassic to BluetoothMode.CLASSIC
                )
            } else {
                listOf(
                    connectClassic to BluetoothMode.CLASSIC,
                    connectBle to BluetoothMode.LE
                )
            }
            var success = false
            // A failure of the first mode calls connectWithRetry with retry = false, which does
            // nothing, so the loop goes on to the second mode. A failure of the second mode
            // schedules a full new round after 3 s.
            for ((connect, mode) in connectionRetries) {
                tryConnectWithMode(
                    callback = callback,
                    connect = connect,
                    onSuccess = { status, mode ->
                        handleSuccess(mac, this, callback, status, mode)
                        success = true
                    },
                    onFailure = {
                        if (mode == connectionRetries.last().second) {
                            println("---> PROBLEM COMMUNICATING WITH DEVICE ('$mac') --- BOTH CLASSIC AND BLE FAILED")
                            connectWithRetry(
                                mac = mac,
                                callback = callback,
                                lastTriedMode = mode
                            )
                        } else {
                            println("---> ${mode.name} BLUETOOTH FAILED, TRYING THE OTHER MODE...")
                            connectWithRetry(
                                mac = mac,
                                callback = callback,
                                retry = false,
                                lastTriedMode = if (mode == BluetoothMode.CLASSIC) BluetoothMode.LE else BluetoothMode.CLASSIC
                            )
                        }
                    }
                )
                // success is set synchronously inside onSuccess, so a working first mode skips the
                // second.
                if (success) break
            }
        }
    }


    /**
     * Runs one connect lambda and maps its result to a RemoteConnectStatus; any other type, or a
     * null from from(), becomes Unknown. The callback gets the status of every attempt, failures
     * included. Any success that is not classic is reported as LE.
     */
    private suspend fun tryConnectWithMode(
        callback: ((status: RemoteConnectStatus) -> Unit)?,
        connect: suspend () -> Any,
        onSuccess: (status: Any, mode: BluetoothMode) -> Unit,
        onFailure: () -> Unit,
    ) {
        val connectStatus = connect()
        val status = when (connectStatus) {
            is BleConnectStatus -> RemoteConnectStatus.from(connectStatus)
            is ClassicConnectStatus -> RemoteConnectStatus.from(connectStatus)
            else -> null
        } ?: RemoteConnectStatus.Unknown()
        callback?.invoke(status)
        val isSuccess = connectStatus is ClassicConnectStatus.Success
                || connectStatus is BleConnectStatus.Success
        if (!isSuccess) {
            onFailure()
        } else {
            onSuccess(
                connectStatus, if (connectStatus is ClassicConnectStatus.Success)
                    BluetoothMode.CLASSIC else BluetoothMode.LE
            )
        }
    }

    /**
     * Builds the channel for a successful connection and records the mode. A classic link is
     * CONNECTED at once and saves its remote device. A BLE link receives the connect coroutine's
     * scope, which belongs to remoteClientJob, and sets CONNECTED and saves the server only when
     * the channel reports connected.
     */
    private fun handleSuccess(
        mac: String,
        scope: CoroutineScope,
        callback: ((status: RemoteConnectStatus) -> Unit)?,
        status: Any,
        mode: BluetoothMode
    ) {
        println("Connected to device ('$mac') using $mode mode")
        if (status is ClassicConnectStatus.Success) {
            bluetoothCommChannel = RemoteControlCommChannel(status.channel) {
                // A classic disconnect starts a full new connect cycle to the same MAC, with no
                // lastTriedMode, so classic is tried first.
                connectToRemoteControllableDevice(mac, callback)
            }
            setNewState(RemoteControlState.CONNECTED)
            // A success re-enables retries after an earlier finish(stopRetrying = true).
            stopRetrying = false
            setLastRemoteServerDevice(status.channel.remoteDevice?.toRemoteDevice())
        } else if (status is BleConnectStatus.Success) {
            bluetoothCommChannel = RemoteControlCommChannel(
                status.client, scope,
                connectedCallback = {
                    setNewState(RemoteControlState.CONNECTED)
                    setLastRemoteServerDevice(RemoteDevice(mac))
                },
                disconnectionCallback = { ex ->
                    println(" ------- BLE DISCONNECTED WITH EXCEPTION :: ${ex?.message}")
                    connectToRemoteControllableDevice(mac, callback)
                }
            )
        }
        // The mode is stored in both cases, for BLE before its connectedCallback has fired.
        bluetoothMode = mode
    }

    /**
     * Last command sent, kept so it can be returned when the peer asks for the current state.
     */
    private var lastSentCommand: RemoteCommand? = null
    fun sendCommand(command: RemoteCommand) {
        (command as? GenericCommand)?.let {
            // Only GenericCommand instances whose main byte is neither 0 nor 0x15 are remembered;
            // every other command is sent without changing lastSentCommand.
            if (listOf<Byte>(0, 0x15).contains(it.main).not()) {
                lastSentCommand = command.copy()
            }
        }
        // With no channel the command is dropped without notice.
        bluetoothCommChannel?.sendData(command.toByteArray())
    }

    var commandReceivedCallback: ((command: RemoteCommand) -> Unit)? = null

    /**
     * Input with null data, or bytes Command.parse cannot read, is ignored. Parsed commands are
     * timestamped and passed to commandReceivedCallback. A CurrentStateGetCommand is answered with
     * the remembered last command, or not at all if none was remembered.
     */
    private val inputReceived: (data: RemoteInputData) -> Unit = {
        it.data?.let { data ->
            val command = Command.parse(data)
            if (command != null) {
                command.receivedAt = System.currentTimeMillis()
                commandReceivedCallback?.invoke(command)
                if (command is CurrentStateGetCommand) {
                    lastSentCommand?.let { previousCommand ->
                        sendCommand(CurrentStateReturnCommand(previousCommand))
                    }
                }
            }
        }
    }

    /**
     * Unreadable JSON is logged and the key removed, so the same error is not hit on every later
     * read.
     */
    fun getLastRemoteClientMac(): RemoteDevice? =
        sharedPreferences.getString(SHARED_PREFERENCES_LAST_REMOTE_CLIENT, null)?.let { json ->
            try {
                return Gson().fromJson(json, RemoteDevice::class.java)
            } catch (ex: Exception) {
                println("Error parsing shared preference object, deleting preference value :: ${ex.message}")
                sharedPreferences.edit().remove(SHARED_PREFERENCES_LAST_REMOTE_CLIENT).apply()
                return null
            }
        }

    /**
     * Overwrites any stored client with the device serialized as Gson JSON.
     */
    fun setLastRemoteClientDevice(bluetoothDevice: RemoteDevice) =
        sharedPreferences
            .edit()
            .putString(
                SHARED_PREFERENCES_LAST_REMOTE_CLIENT,
                Gson().toJson(bluetoothDevice)
            )
            .apply()

    /**
     * On a parse error it stores a null device instead of removing the key; Gson writes null as
     * the text "null", which reads back as null without an error.
     */
    fun getLastRemoteServerDevice(): RemoteDevice? =
        sharedPreferences.getString(SHARED_PREFERENCES_LAST_REMOTE_SERVER, null)?.let { json ->
            try {
                return Gson().fromJson(json, RemoteDevice::class.java)
            } catch (ex: Exception) {
                println("Error parsing shared preference object, deleting preference value :: ${ex.message}")
                setLastRemoteServerDevice(null)
                return null
            }
        }

    /**
     * A null device is written as Gson's "null" text, which getLastRemoteServerDevice reads back
     * as null.
     */
    internal fun setLastRemoteServerDevice(bluetoothDevice: RemoteDevice?) =
        sharedPreferences
            .edit()
            .putString(
                SHARED_PREFERENCES_LAST_REMOTE_SERVER,
                Gson().toJson(bluetoothDevice)
            )
            .apply()

    private fun defaultBluetoothMode(): BluetoothMode {
        return BluetoothMode.CLASSIC
    }

    /**
     * Runs on the IO dispatcher because the root shell and reflection calls can block. When no
     * address is found the callback is never invoked; otherwise it receives a 1024 by 1024 JPEG QR
     * bitmap of the MAC text.
     */
    fun generateBluetoothMACQRCode(callback: (bitmap: Bitmap) -> Unit) {
        CoroutineScope(Dispatchers.IO).launch {
            val macAddress = getMacAddress()
            if (macAddress.isNotEmpty()) {
                val myBitmap = QRCode
                    .from(macAddress)
                    .to(ImageType.JPG)
                    .withSize(1024, 1024)
                    .bitmap()
                callback(myBitmap)
            }
        }
    }

    /**
     * Reads the Bluetooth MAC address; from Android O on this is done through a root shell.
     */
    private fun getMacAddress(): String =
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            getBluetoothMacAddress() ?: ""
        } else {
            // The first line the command prints is taken as the address; no output gives an empty
            // string.
            val out = Shell.cmd("settings get secure bluetooth_address")
                .exec()
            if (out.out.isNotEmpty()) {
                out.out.firstOrNull() ?: ""
            } else {
                ""
            }
        }

    /**
     * Reads the adapter address through the hidden "mService" field of the adapter via reflection.
     */
    private fun getBluetoothMacAddress(): String =
        BluetoothAdapter.getDefaultAdapter().let { device ->
            try {
                // Only the four listed reflection exceptions are turned into an empty string; any
                // other exception leaves the method.
                val field = device.javaClass.getDeclaredField("mService")
                field.isAccessible = true
                val managerService: Any = field.get(device)
                val method = managerService.javaClass.getMethod("getAddress")
                return method.invoke(managerService) as String
            } catch (ex: NoSuchFieldException) {
                return ""
            } catch (ex: NoSuchMethodException) {
                return ""
            } catch (ex: IllegalAccessException) {
                return ""
            } catch (ex: InvocationTargetException) {
                return ""
            }
        }

    companion object {

        /**
         * Service name and UUID under which waitForRemoteClient registers the classic listener.
         */
        const val CLASSIC_SERVICE_NAME = "Sensory Station"
        const val CLASSIC_SERVICE_UUID = "4de61f98-efce-41a9-ada7-3ed46d2ff935"

        const val LE_COMMAND_SERVICE_UUID = "00000000-0000-0000-0000-000000005EB0"
        const val LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID =
            "00000000-0000-0000-0000-000000005EB2"

        const val LE_COMMAND_TO_CENTRAL_CHARACTERISTIC_UUID =
            "00000000-0000-0000-0000-000000005EB1"

        /**
         * The preference values under the LAST_REMOTE_* keys are full RemoteDevice JSON objects,
         * not bare MAC strings.
         */
        private const val SHARED_PREFERENCES_NAME = "REMOTE_CONTROL_SERVICE_CONFIG"
        private const val SHARED_PREFERENCES_BLUETOOTH_MODE = "SHARED_PREFERENCES_BLUETOOTH_MODE"

        private const val SHARED_PREFERENCES_LAST_REMOTE_CLIENT = "LAST_REMOTE_CLIENT_MAC"
        private const val SHARED_PREFERENCES_LAST_REMOTE_SERVER = "LAST_REMOTE_SERVER_MAC"

    }

}
