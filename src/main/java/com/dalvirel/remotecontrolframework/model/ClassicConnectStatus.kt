/*
 * Sealed set of Bluetooth classic connection outcomes: Success holds the connected
 * BluetoothSocket, Failure and Disconnected hold the Throwable, and the other cases carry only a
 * nullable Void that defaults to null.
 */
package com.dalvirel.remotecontrolframework.model

import android.bluetooth.BluetoothSocket

sealed class ClassicConnectStatus {
    data class Success(val channel: BluetoothSocket) : ClassicConnectStatus()
    data class Failure(val cause: Throwable) : ClassicConnectStatus()
    data class Timeout(val nothing: Void? = null) : ClassicConnectStatus()

    /**
     * 自动连接失败
     */
    data class AutomaticConnectionFailed(val nothing: Void? = null) : ClassicConnectStatus()

    data class Disconnected(val cause: Throwable) : ClassicConnectStatus()

    data class Unknown(val nothing: Void? = null) : ClassicConnectStatus()
}
