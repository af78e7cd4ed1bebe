/*
 * Outcome values for Bluetooth initialization, from unknown through specific failures to success.
 */
package com.dalvirel.remotecontrolframework.constant

enum class BluetoothInitStatus {
    UNKNOWN,
    ADAPTER_NOT_FOUND,
    CANNOT_ENABLE_BLUETOOTH,
    BLE_NOT_SUPPORTED,
    OK
}
