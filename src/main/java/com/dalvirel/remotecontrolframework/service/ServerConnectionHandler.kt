package com.dalvirel.remotecontrolframework.service

import com.dalvirel.remotecontrolframework.extension.toParcelUuid
import com.dalvirel.remotecontrolframework.model.BleServerStatus
import no.nordicsemi.android.kotlin.ble.server.main.service.ServerBluetoothGattConnection

internal fun BluetoothService.handleClientConnection(
    connection: ServerBluetoothGattConnection,
    callback: ((BleServerStatus) -> Unit)?
) {
    // Reported before the service lookup, so it fires even when the service is absent.
    callback?.invoke(BleServerStatus.ClientConnected(connection.device.address))
    val service = connection.services.findService("00000000-0000-0000-0000-000000005EB0".toParcelUuid().uuid)
    // Services are set up only when the connection offers that UUID.
    if (service != null) {
        setUpServices(service, callback)
    }
}
