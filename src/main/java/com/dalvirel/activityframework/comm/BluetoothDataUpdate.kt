/*
 * Wraps one received GenericCommand as a DataUpdate and adds no state of its own.
 */
package com.dalvirel.activityframework.comm

import com.dalvirel.remotecontrolframework.model.GenericCommand

class BluetoothDataUpdate(val command: GenericCommand)
    : DataUpdate() {
}
