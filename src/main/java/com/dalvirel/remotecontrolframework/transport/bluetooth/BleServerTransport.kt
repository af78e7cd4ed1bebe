/*
 * Adapts a GATT server to the Transport interface. Bytes written by remote clients come in through
 * onCharacteristicWritten, wait in a buffered channel and are read through the incoming flow. send
 * pushes data as notifications to every current connection that exposes the command service and
 * its characteristic. Notifications run in a private IO scope that discards their failures, so
 * send returns before delivery ends. The state starts as CONNECTED, and close turns it to
 * DISCONNECTED and tears everything down, after which further writes are dropped.
 */
package com.dalvirel.remotecontrolframework.transport.bluetooth

import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.service.RemoteControlService
import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportState
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray
import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt

/**
 * Transport implementation that wraps the [ServerBleGatt] server instance.
 *
 * Provides a uniform interface for incoming BLE writes as a [Flow] and notifications out to connected remotes.
 */
class BleServerTransport(
    private val gattServer: ServerBleGatt,
    override val identifier: String,
) : Transport {

    private val _state = MutableStateFlow(TransportState.CONNECTED)
    override val state: StateFlow<TransportState> = _state.asStateFlow()

    /**
     * The buffer is bounded, so paired with trySend below a write that arrives while the buffer is
     * full is dropped rather than suspending the caller.
     */
    private val incomingChannel = Channel<ByteArray>(Channel.BUFFERED)
    override val incoming: Flow<ByteArray> = incomingChannel.receiveAsFlow()

    /**
     * SupervisorJob keeps one failed notification from cancelling the others, and the empty
     * handler swallows their exceptions silently.
     */
    private val notifyScope = CoroutineScope(SupervisorJob() + Dispatchers.IO + CoroutineExceptionHandler { _, _ -> })

    /**
     * Should be called whenever a characteristic is written by a remote client.
     */
    fun onCharacteristicWritten(value: ByteArray?) {
        // A null value is ignored, and the trySend result is not checked, so writes are lost when
        // the buffer is full or after close.
        value?.let { incomingChannel.trySend(it) }
    }

    fun onClientConnected() {
        _state.value = TransportState.CONNECTED
    }

    override suspend fun send(data: ByteArray) {
        // This works on a snapshot of the connections taken at call time, and a client without the
        // command service or characteristic is skipped without error.
        gattServer.connections.value.values.forEach { connection ->
            val remoteGattService = connection.services.findService(RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid)
            val rxCharacteristic = remoteGattService?.findCharacteristic(RemoteControlService.LE_COMMAND_TO_PERIPHERAL_CHARACTERISTIC_UUID.toParcelUuid().uuid)
            rxCharacteristic?.also { characteristic ->
                notifyScope.launch {
                    // Each client gets its own coroutine, so a slow client does not hold up the
                    // others or the caller.
                    characteristic.setValueAndNotifyClient(DataByteArray(data))
                }
            }
        }
    }

    /**
     * The state is published first so observers see DISCONNECTED before the incoming flow ends,
     * and cancelling the scope abandons notifications still in flight.
     */
    override suspend fun close() {
        _state.value = TransportState.DISCONNECTED
        incomingChannel.close()
        notifyScope.cancel()
        gattServer.stopServer()
    }
}
