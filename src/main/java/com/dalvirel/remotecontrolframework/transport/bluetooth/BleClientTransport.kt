/*
 * Carries byte messages over a BLE GATT client connection. initialize discovers the command
 * service, keeps the to-central characteristic for writes, and forwards notifications from the
 * to-peripheral characteristic into a buffered channel exposed as incoming. state starts at
 * CONNECTING and moves to CONNECTED or DISCONNECTED once initialize finishes. send writes nothing
 * until initialize has found the characteristic. close tears everything down.
 */
package com.dalvirel.remotecontrolframework.transport.bluetooth

import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.service.RemoteControlService
import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt
import no.nordicsemi.android.kotlin.ble.client.main.service.ClientBleGattCharacteristic
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

class BleClientTransport(
    private val client: ClientBleGatt,
    private val scope: CoroutineScope,
    override val identifier: String
) : Transport {

    /**
     * Stays CONNECTING until initialize ends; any later change comes from a failed initialize or
     * from close.
     */
    private val _state = MutableStateFlow(TransportState.CONNECTING)
    override val state: StateFlow<TransportState> = _state.asStateFlow()
    /**
     * With a BUFFERED channel, forwarding suspends when the buffer is full, so a slow collector
     * slows notification handling. receiveAsFlow hands each message to only one collector.
     */
    private val incomingChannel = Channel<ByteArray>(Channel.BUFFERED)
    override val incoming: Flow<ByteArray> = incomingChannel.receiveAsFlow()

    /**
     * Stays null if the service or characteristic is missing; the safe call in send then skips the
     * write.
     */
    private var commandToCentralCharacteristic: ClientBleGattCharacteristic? = null
    /**
     * Kept so close can stop notification forwarding.
     */
    private var notificationJob: Job? = null

    suspend fun initialize(
        onConnected: (() -> Unit)? = null,
        onDisconnected: ((Exception) -> Unit)? = null
    ) {
        // Every Exception, including one thrown by onConnected, is caught here. So initialize
        // reports its outcome through the callbacks and state rather than by throwing.
        try {
            val services = client.discoverServices()
            val serviceUuid = RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid
            val clientToCentralService = services.findService(serviceUuid)

            if (clientToCentralService != null) {
                commandToCentralCharacteristic =
                    clientToCentralService.findCharacteristic(RemoteControlService.LE_COMMAND_TO_CENTRAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)
                // If this is null, the launched job finishes at once and no messages ever arrive.
                val commandToPeripheralCharacteristic =
                    clientToCentralService.findCharacteristic(RemoteControlService.LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)
                // Forward notifications from the peripheral characteristic into the incoming channel
                notificationJob = CoroutineScope(Dispatchers.IO + scope.coroutineContext).launch {
                    // Notification errors are logged; collection then stops and incoming is
                    // closed with the error.
                    commandToPeripheralCharacteristic?.getNotifications()?.catch { e ->
                        System.err.println("BleClientTransport: receive error :: ${e.message}")
                        incomingChannel.close(e)
                    }?.onEach { message ->
                        incomingChannel.send(message.value)
                    }?.launchIn(this)
                }
            } else {
                throw IllegalStateException("BleClientTransport: service not found")
            }
            // Set only when the service is found.
            _state.value = TransportState.CONNECTED
            onConnected?.invoke()
        } catch (e: Exception) {
            _state.value = TransportState.DISCONNECTED
            onDisconnected?.invoke(e)
        }
    }

    override suspend fun send(data: ByteArray) {
        // A send on a dropped link returns silently without reporting an error.
        if (!client.isConnected) return
        try {
            commandToCentralCharacteristic?.write(DataByteArray(data))
        } catch (e: Exception) {
            println("BleClientTransport: send error :: ${e.message}")
            // Rethrown so the caller sees that the write failed.
            throw e
        }
    }

    override suspend fun close() {
        _state.value = TransportState.DISCONNECTED
        // The job is cancelled before the channel closes, so the forwarder does not send into a
        // closed channel.
        notificationJob?.cancel()
        incomingChannel.close()
        client.disconnect()
    }
}
