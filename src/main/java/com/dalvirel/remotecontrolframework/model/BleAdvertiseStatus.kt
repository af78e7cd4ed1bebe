/*
 * Outcomes of BLE advertising: a failure with its Throwable, or the started or stopped state.
 */
package com.dalvirel.remotecontrolframework.model

sealed class BleAdvertiseStatus {
    data class Error(val error: Throwable) : BleAdvertiseStatus()
    data class Success(val nothing: Nothing? = null) : BleAdvertiseStatus()
    data class Stopped(val nothing: Nothing? = null) : BleAdvertiseStatus()
}
