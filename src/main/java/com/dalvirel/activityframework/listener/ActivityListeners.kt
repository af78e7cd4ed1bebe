/*
 * Forwards incoming Bluetooth commands and balance board updates to whichever listener the
 * matching property holds; subclasses may override either the properties or the forwarding
 * methods.
 */
package com.dalvirel.activityframework.listener

import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate
import com.dalvirel.remotecontrolframework.model.GenericCommand

abstract class ActivityListeners {
    open var bluetoothCommandListener: BluetoothCommandListener? = null
    open var balanceBoardListener: BalanceBoardListener? = null

    open fun bluetoothCommandReceived(command: GenericCommand) {
        // With no listener assigned, the command is dropped without notice.
        bluetoothCommandListener?.onBluetoothCommandReceived(command)
    }

    open fun balanceBoardDataReceived(data: BalanceBoardDataUpdate) {
        balanceBoardListener?.onBalanceBoardDataReceived(data)
    }
}
