/*
 * Scans for BLE devices for up to twenty seconds and reports the devices found to the caller while
 * the scan runs and once more when the time limit ends it. Each scan result goes through the
 * aggregator, which builds up a device list, and is then mapped to RemoteDevice values. The
 * callback's Boolean is false for interim updates and true for the final report.
 */
package com.dalvirel.remotecontrolframework.service

import com.dalvirel.remotecontrolframework.model.RemoteDevice
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withTimeout
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanFilter
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScanMode
import no.nordicsemi.android.kotlin.ble.core.scanner.BleScannerSettings
import no.nordicsemi.android.kotlin.ble.scanner.BleScanner
import no.nordicsemi.android.kotlin.ble.scanner.aggregator.BleScanResultAggregator

internal suspend fun CoroutineScope.scanWithTimeout(
    service: BluetoothService,
    filters: List<BleScanFilter>,
    aggregator: BleScanResultAggregator,
    devicesFoundCallback: (Boolean, List<RemoteDevice>) -> Unit
) {
    try {
        // withTimeout waits for the collecting job launched into its scope below, so this block
        // ends only when the 20000 ms limit cancels it with a TimeoutCancellationException.
        withTimeout(20000) {
            BleScanner(service.context)
                .scan(
                    filters,
                    BleScannerSettings(BleScanMode.SCAN_MODE_LOW_LATENCY, 0L, false)
                )
                .map {
                    aggregator.aggregateDevices(it)
                }
                .onEach { scanResults ->
                    if (!isActive || service.bleScanJob?.isActive != true) {
                        return@onEach
                    }
                    devicesFoundCallback(
                        false,
                        scanResults.map {
                            RemoteDevice(
                                it.address,
                                it.name
                            )
                        }
                    )
                }
                .launchIn(this)
        }
    } catch (e: TimeoutCancellationException) {
        println("Scanning timed out")
        // True signals that scanning ended, with every device the aggregator collected.
        devicesFoundCallback(true, aggregator.results.map { RemoteDevice(it.device.address, it.device.name) })
    }
}
