// Stand-in for Nordic's Kotlin BLE library, GATT server part (see ServerBleGatt): the service, characteristic and
// descriptor configurations and the per-connection service table that the project's code reads.
package no.nordicsemi.android.kotlin.ble.server.main.service

import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import no.nordicsemi.android.kotlin.ble.core.data.BleGattPermission
import no.nordicsemi.android.kotlin.ble.core.data.BleGattProperty
import no.nordicsemi.android.kotlin.ble.core.data.util.DataByteArray

enum class ServerBleGattServiceType { SERVICE_TYPE_PRIMARY, SERVICE_TYPE_SECONDARY }

data class ServerBleGattDescriptorConfig(val uuid: UUID, val permissions: List<BleGattPermission>)

data class ServerBleGattCharacteristicConfig(
    val uuid: UUID,
    val properties: List<BleGattProperty> = emptyList(),
    val permissions: List<BleGattPermission> = emptyList(),
    val descriptors: List<ServerBleGattDescriptorConfig> = emptyList(),
)

data class ServerBleGattServiceConfig(
    val uuid: UUID,
    val type: ServerBleGattServiceType,
    val characteristics: List<ServerBleGattCharacteristicConfig> = emptyList(),
)

class ServerBleGattCharacteristic(val uuid: UUID) {
    private val _value = MutableStateFlow(DataByteArray(byteArrayOf()))
    /** What the client wrote last, or what the server set. */
    val value: StateFlow<DataByteArray> = _value

    fun setValue(data: DataByteArray) {
        _value.value = data
    }

    /**
     * In this stub this only stores the value, as setValue does, while the library's version also
     * sends the new value to the connected client as a notification or indication.
     */
    suspend fun setValueAndNotifyClient(data: DataByteArray) {
        _value.value = data
    }
}

class ServerBleGattService(val uuid: UUID, val characteristics: List<ServerBleGattCharacteristic>) {
    fun findCharacteristic(uuid: UUID): ServerBleGattCharacteristic? = characteristics.firstOrNull { it.uuid == uuid }
}

class ServerBleGattServices(val services: List<ServerBleGattService>) {
    fun findService(uuid: UUID): ServerBleGattService? = services.firstOrNull { it.uuid == uuid }
}

class ClientDevice(val address: String)

class ServerBluetoothGattConnection(val device: ClientDevice, val services: ServerBleGattServices)
