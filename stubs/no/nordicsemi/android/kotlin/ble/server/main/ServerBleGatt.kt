// Stand-in for Nordic's Kotlin BLE library, GATT server part (no.nordicsemi.android.kotlin.ble:server), which no
// registry here serves. The BLE radio is a device: this server keeps its service configuration and its connection
// table, but no client ever connects through it.
package no.nordicsemi.android.kotlin.ble.server.main

import android.content.Context
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBleGattServiceConfig
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBluetoothGattConnection

class ServerBleGatt private constructor(val services: List<ServerBleGattServiceConfig>) {
    private val _connectionEvents = MutableSharedFlow<ServerConnectionEvent>(extraBufferCapacity = 8)
    val connectionEvents: SharedFlow<ServerConnectionEvent> = _connectionEvents

    private val _connections = MutableStateFlow<Map<String, ServerBluetoothGattConnection>>(emptyMap())
    val connections: StateFlow<Map<String, ServerBluetoothGattConnection>> = _connections

    fun stopServer() {
        _connections.value = emptyMap()
    }

    companion object {
        suspend fun create(context: Context, scope: CoroutineScope, vararg config: ServerBleGattServiceConfig): ServerBleGatt =
            ServerBleGatt(config.toList())
    }
}

sealed interface ServerConnectionEvent {
    data class DeviceConnected(val connection: ServerBluetoothGattConnection) : ServerConnectionEvent
    data class DeviceDisconnected(val address: String) : ServerConnectionEvent
}
