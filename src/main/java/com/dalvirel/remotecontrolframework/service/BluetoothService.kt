/*
 * Wraps the device Bluetooth adapter for a remote-control link, offering a client side that scans
 * for and connects to peers and a server side that waits for them, over both BLE and Bluetooth
 * Classic. init checks for an adapter and turns Bluetooth on; startScanning then runs a BLE scan
 * filtered on the shared manufacturer data alongside Classic discovery and merges both result sets
 * by MAC. Clients connect through bleConnectToDevice or classicConnectToDevice.
 * bleWaitForRemoteControlClient advertises and then starts a GATT server, while
 * classicWaitForRemoteControlClient loops accepting RFCOMM sockets. Long-running work runs in
 * coroutine scopes parented by the Job fields, which finish and the stop methods cancel to tear
 * everything down.
 */
package com.dalvirel.remotecontrolframework.service

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothServerSocket
import android.bluetooth.BluetoothSocket
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.util.Log

import androidx.annotation.RequiresPermission

import com.dalvirel.remotecontrolframework.constant.BluetoothInitStatus
import com.dalvirel.remotecontrolframework.constant.BluetoothMode
import com.dalvirel.remotecontrolframework.constant.isLe
import com.dalvirel.remotecontrolframework.extension.friendlyName
import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.extension.toUuid
import com.dalvirel.remotecontrolframework.model.BleAdvertiseStatus
import com.dalvirel.remotecontrolframework.model.BleConnectStatus
import com.dalvirel.remotecontrolframework.model.BleServerStatus
import com.dalvirel.remotecontrolframework.model.ClassicConnectStatus
import com.dalvirel.remotecontrolframework.model.RemoteDevice

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.mapNotNull
import kotlinx.coroutines.flow.onEach

import no.nordicsemi.android.kotlin.ble.advertiser.BleAdvertiser
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingConfig
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingData
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingSettings
import no.nordicsemi.android.kotlin.ble.core.advertiser.ManufacturerData
import no.nordicsemi.android.kotlin.ble.core.data.BleGattConsts
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPermission
import no.nordicsemi.android.kotlin.ble.core.data.BleGattProperty
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanFilter
import no.nordicsemi.android.kotlin.ble.core.scanner.FilteredManufacturerData
import no.nordicsemi.android.kotlin.ble.scanner.aggregator.BleScanResultAggregator
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt
import no.nordicsemi.android.kotlin.ble.server.main.ServerConnectionEvent
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattCharacteristicConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattDescriptorConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattService
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceType

import org.koin.core.component.KoinComponent

class BluetoothService(internal val context: Context): KoinComponent {

    /**
     * Resolved on first access and then reused; it is null when the system reports no adapter, so
     * every use goes through a null-safe call.
     */
    private val adapter: BluetoothAdapter? by lazy {
        val mgr = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager
        val bluetoothAdapter: BluetoothAdapter? = mgr.adapter
        bluetoothAdapter
    }

    // BLE Server
    private var bleServer: ServerBleGatt? = null
    /**
     * Parent of every coroutine started for the GATT server, including the connection-event
     * collection and setUpServices work, so cancelling it in bleStopServer ends all of them
     * together.
     */
    private var bleServerJob: Job? = null
    /**
     * Cancelled by bleStopServer so that a restarted server never runs alongside an older
     * advertising collection.
     */
    private var bleAdvertisingJob: Job? = null


    // Bluetooth Classic
    private var clientSocket: BluetoothSocket? = null
    /**
     * Outer accept loop of classicWaitForRemoteControlClient; finish cancels it before closing
     * serverSocket, so when the blocking accept fails the loop sees the job inactive and stops
     * instead of reopening a socket.
     */
    private var classicServerJob: Job? = null
    private var serverSocket: BluetoothServerSocket? = null

    // Bluetooth LE
    internal var bleScanJob: Job? = null

    // Server mode
    private var serverMode: Boolean = false

    // Bluetooth mode
    private var bluetoothMode: BluetoothMode = BluetoothMode.UNKNOWN

    /**
     * Every branch of the first if assigns result, so the returned value is OK, ADAPTER_NOT_FOUND
     * or CANNOT_ENABLE_BLUETOOTH. Enabling can suspend for up to SCAN_TIME / 2 = 10,000 ms.
     */
    suspend fun init(): BluetoothInitStatus {
        var result = BluetoothInitStatus.UNKNOWN
        if (adapter != null) {
            result = if (isBluetoothHardwareAvailable()) {
                BluetoothInitStatus.OK
            } else {
                BluetoothInitStatus.ADAPTER_NOT_FOUND
            }
        } else {
            result = BluetoothInitStatus.ADAPTER_NOT_FOUND
        }

        // Stops here so no enable attempt is made on hardware that is missing.
        if (result != BluetoothInitStatus.OK) {
            return result
        }

        // A null adapter gives null, not false, so this branch runs only for a present but
        // disabled adapter.
        if (adapter?.isEnabled == false) {
            if (!enableBluetooth()) {
                result = BluetoothInitStatus.CANNOT_ENABLE_BLUETOOTH
            }
        }
        return result
    }

    /**
     * The server and BLE scan are stopped whatever the mode; the branch then adds mode-specific
     * teardown chosen by bluetoothMode.
     */
    fun finish() {
        bleStopServer()
        bleScanJob?.cancel()
        if (bluetoothMode.isLe()) {
            bleStopServer()
            stopScanning()
        } else {
            // Closing the server socket makes a blocking accept in
            // classicWaitForRemoteControlClient fail; doing it on an IO coroutine keeps the caller
            // from waiting on the close.
            CoroutineScope(Dispatchers.IO).launch {
                classicServerJob?.cancel()
                serverSocket?.close()
            }
        }
    }

    // Bluetooth LE ----------------------------
    @SuppressLint("MissingPermission", "UnspecifiedRegisterReceiverFlag")
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_COARSE_LOCATION])
    suspend fun bleConnectToDevice(mac: String, scope: CoroutineScope): BleConnectStatus {
        // Records that this side acts as client; the wait methods set it back to true.
        serverMode = false
        try {
            val clientBleGatt = ClientBleGatt.connect(
                context = context, macAddress = mac, scope = scope
            )
            return BleConnectStatus.Success(clientBleGatt)
        } catch (e: Exception) {
            // Rethrown so that cancelling the caller's coroutine still cancels it instead of being
            // reported as Unknown.
            if (e is CancellationException) throw e
            e.printStackTrace()
            return BleConnectStatus.Unknown()
        }
    }

    /**
     * Called only after advertising reports Success. The fresh Job becomes bleServerJob, so a
     * later bleStopServer cancels this setup and the event collection it launches.
     */
    private fun bleStartServer(callback: ((BleServerStatus) -> Unit)? = null) {
        bleServerJob = Job()
        CoroutineScope(Dispatchers.Default + bleServerJob!!).launch {
            try {

                // One descriptor config instance is attached to both characteristics below.
                val descriptorConfig = ServerBleGattDescriptorConfig(
                    uuid = BleGattConsts.NOTIFICATION_DESCRIPTOR,
                    permissions = listOf(
                        BleGattPermission.PERMISSION_READ,
                        BleGattPermission.PERMISSION_WRITE,
                    ),
                )
                val serviceCharacteristicConfig1 = ServerBleGattCharacteristicConfig(
                    uuid = RemoteControlService.LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID.toParcelUuid().uuid,
                    properties = listOf(
                        BleGattProperty.PROPERTY_READ,
                        BleGattProperty.PROPERTY_WRITE,
                        BleGattProperty.PROPERTY_NOTIFY,
                        BleGattProperty.PROPERTY_INDICATE,
                        BleGattProperty.PROPERTY_WRITE_NO_RESPONSE,
                        BleGattProperty.PROPERTY_BROADCAST,
                    ),
                    permissions = listOf(
                        BleGattPermission.PERMISSION_READ,
                        BleGattPermission.PERMISSION_WRITE,
                    ),
                    descriptors = listOf(
                        descriptorConfig
                    )
                )
                val serviceCharacteristicConfig2 = ServerBleGattCharacteristicConfig(
                    uuid = RemoteControlService.LE_COMMAND_TO_CENTRAL_CHARACTERISTIC_UUID.toParcelUuid().uuid,
                    properties = listOf(
                        BleGattProperty.PROPERTY_READ,
                        BleGattProperty.PROPERTY_WRITE,
                        BleGattProperty.PROPERTY_NOTIFY,
                        BleGattProperty.PROPERTY_INDICATE,
                        BleGattProperty.PROPERTY_WRITE_NO_RESPONSE,
                        BleGattProperty.PROPERTY_BROADCAST,
                    ),
                    permissions = listOf(
                        BleGattPermission.PERMISSION_READ,
                        BleGattPermission.PERMISSION_WRITE,
                    ),
                    descriptors = listOf(
                        descriptorConfig
                    )
                )
                val gattServerConfig = ServerBleGattServiceConfig(
                    uuid = RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid,
                    type = ServerBleGattServiceType.SERVICE_TYPE_PRIMARY,
                    characteristics = listOf(
                        serviceCharacteristicConfig1,
                        serviceCharacteristicConfig2,
                    )
                )

                // The launching coroutine's scope is passed to the server, tying it to
                // bleServerJob.
                bleServer = ServerBleGatt.create(
                    context, this, gattServerConfig
                )


                // Only DeviceConnected events pass the filter; each connection goes to
                // deviceConnectedHandler, and launchIn(this) keeps the collection inside
                // bleServerJob.
                bleServer?.connectionEvents
                    ?.mapNotNull { it as? ServerConnectionEvent.DeviceConnected }
                    ?.map { it.connection }
                    ?.onEach(deviceConnectedHandler(callback, this@BluetoothService))
                    ?.launchIn(this)

                // Reported only after the connection collection is in place, so the caller is
                // notified once connections can already be handled.
                bleServer?.let {
                    callback?.invoke(BleServerStatus.ServerInitialized(it))
                }
            } catch (e: Exception) {
                // Catches CancellationException too, so cancelling bleServerJob during setup also
                // reports Error through the callback.
                e.printStackTrace()
                callback?.invoke(BleServerStatus.Error(e))
            }
        }
    }

    /**
     * Looks up the characteristic that carries commands toward the central and sets it up in a
     * coroutine parented by bleServerJob, so stopping the server cancels it. If no server job
     * exists, nothing is launched.
     */
    internal fun setUpServices(
        services: ServerBleGattService, callback: ((BleServerStatus) -> Unit)? = null
    ) {
        val characteristic = services.findCharacteristic(RemoteControlService.LE_COMMAND_TO_CENTRAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)
        bleServerJob?.let { job ->
            CoroutineScope(Dispatchers.Default + job).launch {
                setUpServicesCharacteristic(characteristic, callback)
            }
        }
    }

    /**
     * Stops the GATT server, then advertising, then the server job; parts never started are
     * skipped through the null-safe calls, so this may be called before any start.
     */
    private fun bleStopServer() {
        bleServer?.stopServer()
        bleAdvertisingJob?.cancel()
        bleServerJob?.cancel()
    }

    /**
     * Flow errors go to advertiseErrorHandler through catch, each emitted status goes to
     * advertiseCollector with the callback, and exceptions thrown outside the flow are reported as
     * Error.
     */
    private fun bleStartAdvertising(callback: ((BleAdvertiseStatus) -> Unit)? = null) {
        bleAdvertisingJob = Job()
        CoroutineScope(Dispatchers.Default + bleAdvertisingJob!!).launch {
            try {
                BleAdvertiser.create(context).advertise(
                    config = BleAdvertisingConfig(
                        settings = BleAdvertisingSettings(
                            connectable = true,
                        ), advertiseData = BleAdvertisingData(
                            manufacturerData = listOf(MANUFACTURER_DATA),
                        )
                    )
                ).catch(advertiseErrorHandler()).collect(advertiseCollector(callback))
            } catch (e: Exception) {
                e.printStackTrace()
                callback?.invoke(BleAdvertiseStatus.Error(e))
            }
        }
    }

    /**
     * Runs BLE and Classic discovery side by side and merges their devices. Intermediate callbacks
     * pass false with a snapshot of the list; the final callback follows once both sides report
     * finished.
     */
    suspend fun startScanning(devicesFoundCallback: (isFinished: Boolean, devices: List<RemoteDevice>) -> Unit) {
        val scope = CoroutineScope(Dispatchers.IO)
        var bleScanFinished = false
        var classicScanFinished = false
        val devices = mutableListOf<RemoteDevice>()

        // bleStartScanning only launches its loop and returns, so this job ends almost at once;
        // the polling loop below is what waits for the BLE side.
        val bleJob = scope.launch {
            println("Starting BLE scanning")
            bleStartScanning { finished, newDevices ->
                newDevices.forEach { newDevice ->
                    addDeviceToListIfNotExists(devices, newDevice, true)
                }
                bleScanFinished = finished
                if (!finished) {
                    // A copy is taken under the lock, so the callback never sees a list that the
                    // other scanner is changing.
                    devicesFoundCallback(false, synchronized(devices) {
                        devices.toList()
                    })
                }
            }
        }

        // Unlike the BLE side, classicStartScanning suspends until its discovery job ends, so this
        // join lasts for the whole Classic scan.
        val classicJob = scope.launch {
            println("Starting Classic scanning")
            classicStartScanning { finished, newDevices ->
                newDevices.forEach { newDevice ->
                    addDeviceToListIfNotExists(devices, newDevice, false)
                }
                classicScanFinished = finished
                if (!finished) {
                    devicesFoundCallback(false, synchronized(devices) {
                        devices.toList()
                    })
                }
            }
        }

        // Waits at most SCAN_TIME + 5000 = 25,000 ms. If either side has not finished by then,
        // withTimeout throws TimeoutCancellationException out of this method and the final
        // callback below is skipped.
        withTimeout(SCAN_TIME + 5000) {
            bleJob.join()
            classicJob.join()
            while (bleScanFinished == false || classicScanFinished == false) {
                delay(100)
            }
        }

        // Reached only after the loop sees both flags set, so the first argument is true here.
        devicesFoundCallback(bleScanFinished == true && classicScanFinished == true, synchronized(devices) {
            devices.toList()
        })
    }

    /**
     * Deduplicates by MAC: the first scanner to report an address wins. A device seen by both BLE
     * and Classic is kept once, as reported by whichever scan came first. The lock is needed
     * because both scan coroutines run on IO threads.
     */
    private fun addDeviceToListIfNotExists(devices: MutableList<RemoteDevice>, newDevice: RemoteDevice, isLE: Boolean) {
        synchronized(devices) {
            if (devices.none {
                    it.mac == newDevice.mac
                }) {
                println("----------------> ADDED DEVICE: ${newDevice.mac} (${if (isLE) "BLE" else "Classic"})")
                devices.add(newDevice)
            }
        }
    }

    /**
     * Cancels the BLE scan loop and any Classic discovery in progress.
     */
    fun stopScanning() {
        bleScanJob?.cancel()
        adapter?.cancelDiscovery()
    }

    /**
     * Only peripherals advertising the same manufacturer id and bytes as MANUFACTURER_DATA pass
     * the filter, so a scanning phone finds devices running this service in server mode.
     */
    private fun bleStartScanning(devicesFoundCallback: (isFinished: Boolean, devices: List<RemoteDevice>) -> Unit) {
        val filters = listOf(
            BleScanFilter(
                manufacturerData = FilteredManufacturerData(
                    id = MANUFACTURER_DATA.id,
                    data = MANUFACTURER_DATA.data,
                )
            )
        )
        val aggregator = BleScanResultAggregator()
        // Cancels a previous scan first so that only one scan loop feeds callbacks at a time.
        this.bleScanJob?.cancel()
        this.bleScanJob = Job()
        CoroutineScope(Dispatchers.Default + this.bleScanJob!!).launch {
            bleScanLoop(devicesFoundCallback, this@BluetoothService, filters, aggregator)
        }
    }

    // Open to connect from remote control client (Server mode)
    fun bleWaitForRemoteControlClient(callback: (BleServerStatus) -> Unit) {
        // Gatt server
        serverMode = true
        // Stops any running server first so that calling this again replaces the server instead of
        // adding a second one.
        bleStopServer()
        bleStartAdvertising { status ->
            when (status) {
                is BleAdvertiseStatus.Success -> {
                    bleStartServer(callback)
                }
                is BleAdvertiseStatus.Error -> {
                    callback(BleServerStatus.Error(status.error))
                }
                else -> {
                    // Any status other than Success or Error is reported as Failure with code -1.
                    callback(BleServerStatus.Failure(-1))
                }
            }
        }
    }

    // Bluetooth Classic ------------------------
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    fun classicEnsureDiscoverable() {
        // Copied to a local so the smart cast to non-null holds for the scanMode check.
        val adapter = adapter
        if (adapter != null) {
            // Already connectable and discoverable, so no system prompt is shown. A null adapter
            // still falls through to the request below.
            if (adapter.scanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                return
            }
        }

        context.apply {
            val discoverableIntent = Intent(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE).apply {
                // Needed to start an activity from a Context that may not be an Activity.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Requests 300 seconds of discoverability.
                putExtra(BluetoothAdapter.EXTRA_DISCOVERABLE_DURATION, 300)
            }
            startActivity(discoverableIntent)
        }
    }

    /**
     * Suspends until the discovery job completes or is cancelled, then unregisters the receiver
     * and cancels discovery, so both always happen after the scan ends and never before.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    private suspend fun classicStartScanning(devicesFoundCallback: (isFinished: Boolean, devices: List<RemoteDevice>) -> Unit) {

        // Shared with the receiver, which records devices by String key.
        val bluetoothDevices = mutableMapOf<String, BluetoothDevice>()
        val job = Job()

        val receiver: BroadcastReceiver = classicScanReceiver(devicesFoundCallback, job, bluetoothDevices)

        CoroutineScope(Dispatchers.Default + job).launch {
            classicScanDiscovery(
                devicesFoundCallback, this@BluetoothService, receiver, job
            )
        }

        job.join()

        context.unregisterReceiver(receiver)
        adapter?.cancelDiscovery()

    }

    /**
     * Any previous client socket is closed first, so one instance holds at most one Classic client
     * connection.
     */
    @SuppressLint("MissingPermission")
    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    suspend fun classicConnectToDevice(mac: String): ClassicConnectStatus {
        serverMode = false
        Log.e(TAG, "Connecting to device $mac")
        var status: ClassicConnectStatus? = null

        clientSocket?.let {
            try {
                it.close()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        val job = Job()
        // Waits at most SCAN_TIME + 5000 = 25,000 ms. If it times out, Timeout is returned. If the
        // adapter or device lookup yields null, status stays null and Unknown is returned.
        withTimeoutOrNull(SCAN_TIME + 5000) {
            try {
                adapter?.getRemoteDevice(mac)?.let { device ->
                    clientSocket = device.createInsecureRfcommSocketToServiceRecord(RemoteControlService.CLASSIC_SERVICE_UUID.toUuid()).apply {
                        // Stored before connect() so the timeout handler can close this socket;
                        // closing it is what ends a connect() still blocking on the IO thread.
                        clientSocket = this
                        // The blocking connect runs on the IO dispatcher, while await stays
                        // cancellable so the timeout can interrupt the wait.
                        CoroutineScope(Dispatchers.IO).async { connect() }.await()
                    }

                    // Success is recorded only if the timeout has not already cancelled this
                    // block.
                    if (isActive) {
                        clientSocket?.let {
                            Log.e(TAG, "-------> CONNECTED TO :: ${device.friendlyName()}")
                            status = ClassicConnectStatus.Success(it)
                        }
                    }
                }
            } catch (e: TimeoutCancellationException) {
                Log.e(TAG, "****************************> TIMEOUT CONNECTING")
                status = ClassicConnectStatus.Timeout()
                runCatching { clientSocket?.close() }
            } catch (e: Exception) {
                if (e is CancellationException) throw e
                Log.e(TAG, "****************************> EXCEPTION CONNECTING")
                status = ClassicConnectStatus.Failure(e)
            } finally {
                job.complete()
            }
        }

        // The job is completed in the finally above, so this join only confirms the try block has
        // ended before status is read.
        job.join()
        return status ?: ClassicConnectStatus.Unknown()
    }

    /**
     * Listens again whenever the adapter is enabled and hands each accepted socket to the callback
     * on the IO thread. While the adapter is off it polls every 2,500 ms. Exceptions are printed
     * and the outer loop retries until the job is cancelled.
     */
    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN])
    fun classicWaitForRemoteControlClient(
        serviceName: String,
        serviceUUID: String,
        callback: (BluetoothSocket) -> Unit
    ) {
        serverMode = true

        // Replaces any earlier listener job so only one accept loop runs.
        classicServerJob?.cancel()
        classicServerJob = CoroutineScope(Dispatchers.IO).launch {
            while (isActive) {
                if(adapter?.isEnabled != true ) {
                    delay(2500)
                    continue
                }

                try {
                    // Closes the previous server socket before listening again, so a retry does
                    // not leave an old listener open on the same service.
                    serverSocket?.close()

                    adapter?.listenUsingInsecureRfcommWithServiceRecord(
                        serviceName, serviceUUID.toUuid()
                    )?.run {
                        serverSocket = this
                        // accept blocks until a client connects; the loop ends when the job is
                        // cancelled or the adapter turns off, checked between accepts.
                        while (classicServerJob?.isActive == true && adapter?.isEnabled == true) {
                            callback(this.accept())
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    // region HW ------------------------------
    private fun isBluetoothHardwareAvailable(): Boolean {
        // Checks both the system service and its adapter, since either may be missing.
        val mgr = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        val bluetoothAdapter: BluetoothAdapter? = mgr?.adapter
        return mgr != null && bluetoothAdapter != null
    }

    /**
     * Reports whether the device declares BLE support; init does not consult it.
     */
    fun canUseBLE(): Boolean {
        return context.packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
    }

    @RequiresPermission(allOf = [Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE, Manifest.permission.BLUETOOTH_CONNECT])
    @SuppressLint("MissingPermission")
    suspend fun disableBluetooth(): Boolean {
        // Starts false and is set only by the receiver, so a timeout or missed broadcast returns
        // false.
        val ret = Ref.BooleanRef()
        val job = Job()
        val receiver = disableBluetoothReceiver(ret, job)

        // The receiver is registered before disable() so the state-change broadcast cannot arrive
        // unseen; waits at most SCAN_TIME / 2 = 10,000 ms.
        withTimeoutOrNull(SCAN_TIME / 2) {
            context.registerReceiver(
                receiver, IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
            adapter?.disable()
            job.join()
        }

        // Unregistered after both completion and timeout.
        context.unregisterReceiver(receiver)
        return ret.element
    }

    @RequiresPermission(Manifest.permission.BLUETOOTH_CONNECT)
    @SuppressLint("MissingPermission")
    suspend fun enableBluetooth(): Boolean {
        // Starts false and is set only by the receiver, so a timeout returns false and init then
        // reports CANNOT_ENABLE_BLUETOOTH.
        val ret = Ref.BooleanRef()
        val job = Job()
        val receiver = enableBluetoothReceiver(ret, job)

        // The receiver is registered before enable() so the state change cannot be missed; waits
        // at most 10,000 ms for the receiver to complete the job.
        withTimeoutOrNull(SCAN_TIME / 2) {
            context.registerReceiver(
                receiver,
                IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
            )
            adapter?.enable()
            job.join()
        }

        context.unregisterReceiver(receiver)
        return ret.element
    }

    /**
     * Returns STATE_OFF when there is no adapter, so callers need no null handling.
     */
    fun getAdapterState(): Int {
        return adapter?.state ?: BluetoothAdapter.STATE_OFF
    }


    companion object {
        private val TAG = BluetoothService::class.java.simpleName
        /**
         * 20,000 ms; the scan and connect timeouts add 5,000 ms to it, and the enable and disable
         * waits use half of it.
         */
        private const val SCAN_TIME = (1000 * 20).toLong()
        /**
         * The same value is advertised in server mode and used as the scan filter, so both sides
         * must keep it identical to find each other.
         */
        private val MANUFACTURER_DATA = ManufacturerData(
            46782, DataByteArray(
                byteArrayOf(
                    0x5A,
                    0x3F,
                    0x12,
                    0x4C,
                    0x7D,
                    0x1A,
                    0x1F,
                    0x3F
                )
            )
        )
    }
}
