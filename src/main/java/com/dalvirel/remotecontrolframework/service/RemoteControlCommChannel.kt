/*
 * Wraps one Bluetooth link (a classic socket, a local GATT server or a GATT client) behind one
 * send, receive and close interface. The constructor that runs fixes commChannelType, and sendData
 * and close branch on it. Incoming bytes reach inputReaderCallback through dataReceived. For the
 * classic socket they come from a background loop that reads lines, for the server only when
 * outside code calls gattServerCharacteristicWritten, and for the client from characteristic
 * notifications. Each mode also runs a ping job. A socket failure closes the channel and hands the
 * error to the disconnection callback at most once.
 */
package com.dalvirel.remotecontrolframework.service

import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import com.dalvirel.remotecontrolframework.constant.BluetoothCommChannelType
import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.model.PingCommand
import com.dalvirel.remotecontrolframework.model.RemoteInputData
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt

internal class RemoteControlCommChannel {

    /**
     * Set once per constructor. Only the fields of the matching mode are filled; the rest stay
     * null, which is why every use goes through a safe call.
     */
    private val commChannelType: BluetoothCommChannelType

    //Bluetooth GATT
    private var bluetoothManager: BluetoothManager? = null
    private var gattServer: ServerBleGatt? = null
    private var client: ClientBleGatt? = null
    private var commandToCentralCharacteristic: ClientBleGattCharacteristic? = null

    //Classic bluetooth socket
    private var classicSocket: BluetoothSocket? = null

    /**
     * Cleared the first time close(Exception) runs, so a later failure there does not report
     * again.
     */
    private var disconnectionCallback: ((Exception?) -> Unit)? = null

    /**
     * Public and settable after construction. The classic reading loop starts in the constructor,
     * so any line read before this is set is dropped by dataReceived.
     */
    var inputReaderCallback: ((RemoteInputData) -> Unit)? = null
    /**
     * One instance is reused and overwritten for socket and server input. A callback that keeps
     * the object will see it change with the next message. The client path creates a new instance
     * per notification instead.
     */
    private var remoteInputData = RemoteInputData()

    /**
     *  @property readingJob Runs the coroutine that reads data from the classic socket stream
     */
    private var readingJob: Job? = null
    private var pingJob: Job? = null
    private var isActiveConnection = true
    private var lastPingTimestamp: Long = System.currentTimeMillis()

    /**
     * Lazy, so the reader is made on first access and then fixed for the channel's life. It stays
     * null when no socket was given.
     */
    private val classicSocketInputReader: BufferedReader? by lazy { if (classicSocket == null) null else BufferedReader(InputStreamReader(classicSocket!!.inputStream)) }
    private val classicSocketOutputWriter: BufferedWriter? by lazy { if (classicSocket == null) null else BufferedWriter(OutputStreamWriter(classicSocket!!.outputStream)) }

    /** -------- Classic bluetooth socket constructor -------- **/

    constructor(socket: BluetoothSocket, disconnectionCallback: ((Exception?) -> Unit)?=null) {
        this.commChannelType = BluetoothCommChannelType.CLASSIC_SOCKET

        this.classicSocket = socket

        this.disconnectionCallback = disconnectionCallback

        // Both jobs run in their own IO scopes, not tied to any caller scope, so only close()
        // stops them.
        classicStartReadingJob()
        startPingJob()
    }

    /** -------- BLE local setup constructor -------- **/

    constructor(bluetoothManager: BluetoothManager, gattServer: ServerBleGatt, disconnectionCallback: ((Exception?) -> Unit)?=null) {
        this.commChannelType = BluetoothCommChannelType.BLE_SERVER

        this.bluetoothManager = bluetoothManager
        this.gattServer = gattServer

        this.disconnectionCallback = disconnectionCallback

        // No reading job here; input arrives only through gattServerCharacteristicWritten.
        startPingJob()
    }

    /** -------- BLE central setup constructor -------- **/

    constructor(client: ClientBleGatt, scope: CoroutineScope, connectedCallback: (() -> Unit)?=null, disconnectionCallback: ((Exception?) -> Unit)?=null) {
        this.commChannelType = BluetoothCommChannelType.BLE_CLIENT

        this.client = client

        this.disconnectionCallback = disconnectionCallback

        // Setup runs in the caller's scope. connectedCallback and the ping job start only after
        // discovery finishes. If the service is not found, both still run, but
        // commandToCentralCharacteristic stays null and sendData writes nothing.
        scope.launch {
            try {
                client.discoverServices().findService(RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid)?.let { service ->
                    commandToCentralCharacteristic = service.findCharacteristic(RemoteControlService.LE_COMMAND_TO_CENTRAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)

                    // Notifications are read from the to-peripheral characteristic, while sendData
                    // writes to the to-central one.
                    service.findCharacteristic(RemoteControlService.LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)?.let { characteristic ->

                        characteristic.descriptors.forEach {descriptor ->
                            println("Descriptor :: " + descriptor.uuid)
                            descriptor.permissions.forEach {
                                println("Descriptor permission :: $it")
                            }
                        }

                        // Adding contexts lets the right side win, so a dispatcher in the caller's
                        // scope replaces IO. The caller's Job becomes the parent, so cancelling
                        // that scope stops the notifications.
                        CoroutineScope(Dispatchers.IO + scope.coroutineContext).launch {
                            // catch logs the error and ends the flow, so notifications stop
                            // without closing the channel or calling disconnectionCallback.
                            characteristic.getNotifications()
                                .catch { e ->
                                    System.err.println("Exception while receiving data :: ${e.message}")
                                }
                                .onEach { data ->
                                    dataReceived(RemoteInputData(data.value))
                                }
                                .launchIn(this)
                        }
                    }
                }

                connectedCallback?.invoke()

                startPingJob()
            } catch (e: Exception) {
                e.printStackTrace()
                disconnectionCallback?.invoke(Exception("Error while trying to establish BLE connection :: ${e.message}"))
            }
        }
    }

    /** -------- Common methods -------- **/

    private fun classicStartReadingJob() {
        readingJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive && classicSocket?.isConnected == true) {
                try {
                    // readLine blocks, and cancelling the job does not wake it. Closing the
                    // streams in close() is what breaks the wait.
                    val input = classicSocketInputReader?.readLine()
                    if (input == null) {
                        println("---> End of stream reached")
                        // A null line means the remote end closed the stream.
                        close(IOException("End of stream reached"))
                        break
                    }

                    // Each line is comma-separated signed byte values, e.g. "1,-2,127" gives [1,
                    // -2, 127], and an empty line gives no bytes. A value outside -128..127 makes
                    // toByte throw, which closes the channel.
                    remoteInputData.data = if (input.isEmpty()) ByteArray(0) else input.split(",").map { str -> str.toByte() }.toByteArray()

                    dataReceived(remoteInputData)
                } catch (e: Exception) {
                    println("---> Error reading from bt socket :: ${e.message}")
                    close(e)
                    break
                }
            }
        }
    }

    /**
     * Outside code passes in bytes the remote client wrote. They go through the same reused
     * RemoteInputData as socket input.
     */
    fun gattServerCharacteristicWritten(value: ByteArray) {
        remoteInputData.data = value
        dataReceived(remoteInputData)
    }

    private fun startPingJob() {
        // Cancels any earlier ping loop so that only one loop runs.
        pingJob?.let { if (it.isActive) it.cancel() }

        pingJob = CoroutineScope(Dispatchers.IO).launch {
            while(isActive) {
                // The first ping goes out at once, then one every PING_TIME_MS. On the socket, a
                // failed write calls close(e), which cancels this same job.
                sendData(PingCommand().toByteArray())
                delay(PING_TIME_MS)
            }
        }
    }

    private fun dataReceived(remoteRcv: RemoteInputData) {
        inputReaderCallback?.invoke(remoteRcv)
    }

    fun sendData(data: ByteArray) {
        /**
         * Check the type of connection in order to send data accordingly
         *
         * CLASSIC_SOCKET means that
         * @property classicSocket must be initialized with a valid Bluetooth Socket
         *
         * BLE_SERVER means that
         * @property bluetoothManager must be initialized
         * @property gattServer must be initialized
         *
         * BLE_CLIENT means that
         * @property client must be initialized
         */
        when(commChannelType) {
            BluetoothCommChannelType.CLASSIC_SOCKET -> {
                try {
                    // Wire format matches the reader: [1, -2] is written as "1,-2" plus a newline,
                    // and an empty array as an empty line.
                    classicSocketOutputWriter?.write(data.joinToString(","))
                    classicSocketOutputWriter?.newLine()
                    classicSocketOutputWriter?.flush()
                } catch(e: Exception) {
                    println("---> Error writing to bt socket :: ${e.message}")
                    close(e)
                }
            }
            BluetoothCommChannelType.BLE_SERVER -> {
                // Notifies every current connection on its own coroutine. A failed notify is only
                // logged and does not close the channel.
                gattServer?.connections?.value?.values?.forEach {
                    it.services.findService(RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid)?.findCharacteristic(RemoteControlService.LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)?.let { characteristic ->
                        CoroutineScope(Dispatchers.IO).launch {
                            try {
                                characteristic.setValueAndNotifyClient(DataByteArray(data))
                            } catch (e: Exception) {
                                println("---> Error notifying BLE client :: ${e.message}")
                            }
                        }
                    }
                }
            }
            BluetoothCommChannelType.BLE_CLIENT -> {
                // The write runs asynchronously. When the client is not connected, the data is
                // dropped without any error.
                CoroutineScope(Dispatchers.IO).launch {
                    if (client?.isConnected == true) {
                        try {
                            commandToCentralCharacteristic?.write(DataByteArray(data))
                        } catch (e: Exception) {
                            println("---> Error writing to BLE server :: ${e.message}")
                        }
                    }
                }
            }
        }
    }

    /**
     * Releases resources first, then reports. By the time the callback runs, the channel is
     * already shut.
     */
    private fun close(e: Exception) {
        this.close()

        // Reading and clearing under the lock lets only one caller get the callback, even if the
        // reading loop and sendData fail at the same time.
        val callback = synchronized(this) { disconnectionCallback.also { disconnectionCallback = null } }
        callback?.invoke(e)
    }

    /**
     * Responsible to dispose objects
     */
    fun close() {
        isActiveConnection = false

        // Cancels only if still running; close may run more than once, for example close()
        // followed by close(e).
        pingJob?.let { job -> if (job.isActive) { job.cancel() } }

        when (commChannelType) {
            BluetoothCommChannelType.BLE_SERVER -> {
                // Stops the whole GATT server, not just this link.
                gattServer?.stopServer()
            }
            BluetoothCommChannelType.BLE_CLIENT -> {
                client?.disconnect()
            }
            BluetoothCommChannelType.CLASSIC_SOCKET -> {
                readingJob?.let { job -> if (job.isActive) { job.cancel() } }

                try {
                    // Each close has its own try, so a failure in one still lets the others run.
                    // Touching the lazy reader here creates it if it was never used.
                    classicSocketInputReader?.close()
                } catch(e: Exception) {}
                try {
                    classicSocketOutputWriter?.close()
                } catch (e: Exception) {}
                try {
                    classicSocket?.close()
                } catch (e: Exception) {}
            }
        }
    }

    companion object {
        /**
         * 5000 ms, so about twelve pings a minute in every mode.
         */
        private const val PING_TIME_MS = 5000L
    }
}
