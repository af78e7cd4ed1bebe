/*
 * Turns the service's callback-based scan into a flow. Each device in every reported batch is
 * emitted as a peer whose identifier is its MAC prefixed with "bt:", with no deduplication. The
 * flow completes when the service reports the scan finished. Scanning is stopped when the flow
 * closes or its collector cancels.
 */
package com.dalvirel.remotecontrolframework.transport.bluetooth

import com.dalvirel.remotecontrolframework.service.BluetoothService
import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * Discovery provider specifically for Bluetooth transports (Classic and BLE).
 * Wraps the [BluetoothService] scan results into the transport-agnostic [DiscoveredPeer] model.
 */
class BluetoothDiscovery(
    private val bluetoothService: BluetoothService
) : Discovery {

    override fun scan(): Flow<DiscoveredPeer> = callbackFlow {
        bluetoothService.startScanning { isFinished, devices ->
            devices.forEach { device ->
                trySend(
                    DiscoveredPeer(
                        identifier = "bt:${device.mac}",
                        name = device.name,
                        metadata = mapOf("transport" to "bluetooth")
                    )
                )
            }
            // Closing here completes the flow for the collector, and that in turn runs the
            // awaitClose block below.
            if (isFinished) {
                close()
            }
        }

        // This runs on normal completion and on cancellation alike, so the scan never outlives the
        // collector.
        awaitClose {
            bluetoothService.stopScanning()
        }
    }

    override fun stopScan() {
        bluetoothService.stopScanning()
    }
}
