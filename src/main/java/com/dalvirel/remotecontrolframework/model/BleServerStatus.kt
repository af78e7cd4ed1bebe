/*
 * States reported by a BLE GATT server, from setup with its ServerBleGatt to client connections
 * and written values.
 */
package com.dalvirel.remotecontrolframework.model

import no.nordicsemi.android.kotlin.ble.server.main.ServerBleGatt

sealed class BleServerStatus {
    data class Failure(val code: Int) : BleServerStatus()

    data class Error(val error: Throwable) : BleServerStatus()

    data class ClientConnected(val mac: String? = null) : BleServerStatus()

    /**
     * Data class equality compares ByteArray by reference, so two events with equal bytes are
     * still unequal.
     */
    data class CharacteristicWritten(val value: ByteArray?) : BleServerStatus()

    data class ServerInitialized(val gattServer: ServerBleGatt) : BleServerStatus()
}
