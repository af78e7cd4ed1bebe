/*
 * Turns Android Bluetooth devices into display labels and RemoteDevice values keyed by MAC
 * address.
 */
package com.dalvirel.remotecontrolframework.extension

import android.bluetooth.BluetoothDevice
import com.dalvirel.remotecontrolframework.model.RemoteDevice

/**
 * A null name leaves only a leading space before the parenthesised address.
 */
internal fun BluetoothDevice.friendlyName(): String = "${name ?: ""} ($address)"

internal fun BluetoothDevice.toRemoteDevice(): RemoteDevice {
    return RemoteDevice(mac = address, name = name)
}
