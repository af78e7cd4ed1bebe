/*
 * Outcomes of a BLE client connection attempt, where only Success carries the connected
 * ClientBleGatt.
 */
package com.dalvirel.remotecontrolframework.model

import no.nordicsemi.android.kotlin.ble.client.main.callback.ClientBleGatt

sealed class BleConnectStatus {
    data class Success(val client: ClientBleGatt) : BleConnectStatus()
    data class Failure(val cause: Throwable) : BleConnectStatus()
    data class Disconnected(val cause: Throwable) : BleConnectStatus()
    /**
     * Nothing? can hold only null, so every instance of these payload-free states is equal, and
     * the parameter lets each one be a data class.
     */
    data class AutomaticConnectionFailed(val nothing: Nothing? = null) : BleConnectStatus()
    data class Timeout(val nothing: Nothing? = null) : BleConnectStatus()
    data class Unknown(val nothing: Nothing? = null) : BleConnectStatus()
}
