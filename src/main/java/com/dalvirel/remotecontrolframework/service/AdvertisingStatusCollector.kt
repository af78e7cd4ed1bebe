/*
 * Turns events from the BLE advertising flow into status callbacks: a started advertising set
 * becomes Success, a stopped set becomes Stopped, and every other event is ignored.
 */
package com.dalvirel.remotecontrolframework.service

import com.dalvirel.remotecontrolframework.model.BleAdvertiseStatus
import kotlinx.coroutines.flow.FlowCollector
import no.nordicsemi.android.kotlin.ble.advertiser.callback.BleAdvertisingEvent
import no.nordicsemi.android.kotlin.ble.advertiser.callback.OnAdvertisingSetStarted
import no.nordicsemi.android.kotlin.ble.advertiser.callback.OnAdvertisingSetStopped

internal class AdvertisingStatusCollector(private val callback: ((BleAdvertiseStatus) -> Unit)?) :
    FlowCollector<BleAdvertisingEvent> {
    /**
     * Each event matches at most one of the two checks, and a null callback only skips the
     * notification while the line is still printed.
     */
    override suspend fun emit(value: BleAdvertisingEvent) {
        if (value is OnAdvertisingSetStarted) {
            println("Advertising started $value")
            callback?.invoke(BleAdvertiseStatus.Success())
        }
        if (value is OnAdvertisingSetStopped) {
            println("Advertising stopped $value")
            callback?.invoke(BleAdvertiseStatus.Stopped())
        }
    }
}
