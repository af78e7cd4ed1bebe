/*
 * Callback contract for Bluetooth commands forwarded by ActivityListeners.
 */
package com.dalvirel.activityframework.listener

import com.dalvirel.remotecontrolframework.model.GenericCommand

interface BluetoothCommandListener {
    fun onBluetoothCommandReceived(command: GenericCommand)
}
