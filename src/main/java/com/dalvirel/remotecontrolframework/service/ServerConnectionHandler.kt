/*
 * Handles a newly connected GATT client: reports its address through the optional callback, then
 * looks up the command service among the connection's services and passes it to setUpServices only
 * if it is found.
 */
package com.dalvirel.remotecontrolframework.service

import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.model.BleServerStatus
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBluetoothGattConnection

internal fun BluetoothService.handleClientConnection(
    connection: ServerBluetoothGattConnection,
    callback: ((BleServerStatus) -> Unit)?
) {
    callback?.invoke(BleServerStatus.ClientConnected(connection.device.address))
    val service = connection.services.findService(RemoteControlService.LE_COMMAND_SERVICE_UUID.toParcelUuid().uuid)
    if (service != null) {
        setUpServices(service, callback)
    }
}
