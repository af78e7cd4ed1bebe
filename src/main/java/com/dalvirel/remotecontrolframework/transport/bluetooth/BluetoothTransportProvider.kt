/*
 * Creates Bluetooth transports in both directions. connect dials a MAC address using Classic first
 * and BLE client second, and hands back a transport that is already reading or initialized. listen
 * registers BLE server and Classic server callbacks that both feed one shared buffered channel,
 * exposed as a flow. A single BleServerTransport, created when the GATT server starts, is emitted
 * for each BLE client connection and receives every characteristic write. shutdown finishes the
 * service and closes the channel, which ends the listen flow.
 */
package com.dalvirel.remotecontrolframework.transport.bluetooth

import android.bluetooth.BluetoothSocket
import com.dalvirel.remotecontrolframework.model.BleConnectStatus
import com.dalvirel.remotecontrolframework.model.BleServerStatus
import com.dalvirel.remotecontrolframework.model.ClassicConnectStatus
import com.dalvirel.remotecontrolframework.service.BluetoothService
import com.dalvirel.remotecontrolframework.service.RemoteControlService
import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Provider that handles discovery/creation of Bluetooth transports.
 * Listens for incoming clients using both the Classic and BLE server APIs.
 */
class BluetoothTransportProvider(
    private val bluetoothService: BluetoothService,
    private val scope: CoroutineScope
) : TransportProvider {

    /**
     * Both listeners share this channel, and trySend drops a transport if the buffer is full or
     * after shutdown has closed it.
     */
    private val serverTransports = Channel<Transport>(Channel.BUFFERED)
    
    // Server transport created once the BLE GATT server is initialized.
    private var activeServerTransport: BleServerTransport? = null

    override suspend fun connect(identifier: String): Transport {
        // Turns "bt:AA:BB:CC:DD:EE:FF" into "AA:BB:CC:DD:EE:FF", and an identifier without the
        // prefix passes through unchanged.
        val mac = identifier.removePrefix("bt:")
        
        // Try Classic first, fall back to BLE client
        val classicStatus = bluetoothService.classicConnectToDevice(mac)
        if (classicStatus is ClassicConnectStatus.Success) {
            val transport = ClassicSocketTransport(classicStatus.channel, identifier)
            // Reading starts before return so data received right after connecting reaches the
            // incoming flow.
            transport.startReading()
            return transport
        } else {
            val bleStatus = bluetoothService.bleConnectToDevice(mac, scope)
            if (bleStatus is BleConnectStatus.Success) {
                val transport = BleClientTransport(bleStatus.client, scope, identifier)
                transport.initialize()
                return transport
            } else {
                // The Classic and BLE failure statuses are discarded, and the caller only gets
                // this generic message.
                throw Exception("Failed to connect via both Classic and BLE to $mac")
            }
        }
    }

    /**
     * Each call registers both callbacks again but returns a flow over the same channel, and with
     * receiveAsFlow several collectors split the transports between them.
     */
    override fun listen(): Flow<Transport> {
        // Set up BLE Server Listener
        bluetoothService.bleWaitForRemoteControlClient { status ->
            when (status) {
                is BleServerStatus.ServerInitialized -> {
                    // The identifier is fixed, and a second initialization replaces the earlier
                    // transport.
                    activeServerTransport = BleServerTransport(status.gattServer, "ble-server")
                }
                is BleServerStatus.ClientConnected -> {
                    // A connection reported before ServerInitialized is ignored, and every later
                    // connection emits the same transport instance again.
                    activeServerTransport?.let { transport ->
                        transport.onClientConnected()
                        serverTransports.trySend(transport)
                    }
                }
                is BleServerStatus.CharacteristicWritten -> {
                    // Writes from all BLE clients end up in this one transport's incoming flow.
                    activeServerTransport?.onCharacteristicWritten(status.value)
                }
                is BleServerStatus.Error -> {
                    // Errors and failures are only printed, and the listen flow keeps running.
                    println("BluetoothTransportProvider: BLE server error :: ${status.error.message}")
                }
                is BleServerStatus.Failure -> {
                    println("BluetoothTransportProvider: BLE server failure :: code=${status.code}")
                }
            }
        }

        // Set up Classic Bluetooth listener
        bluetoothService.classicWaitForRemoteControlClient(
            serviceName = RemoteControlService.CLASSIC_SERVICE_NAME,
            serviceUUID = RemoteControlService.CLASSIC_SERVICE_UUID
        ) { socket: BluetoothSocket ->
            val id = socket.remoteDevice?.address ?: "classic-client"
            // The id is the bare remote address without the "bt:" prefix used by discovery, or
            // "classic-client" when the address is null.
            val transport = ClassicSocketTransport(socket, id)
            transport.startReading() // Ensure reads are started
            serverTransports.trySend(transport)
        }

        return serverTransports.receiveAsFlow()
    }

    /**
     * Closing the channel lets collectors drain any transports still buffered before the flow
     * completes.
     */
    override suspend fun shutdown() {
        bluetoothService.finish()
        serverTransports.close()
    }
}
