// Stand-in for Nordic's Kotlin BLE library, advertiser part (no.nordicsemi.android.kotlin.ble:advertiser), which no
// registry here serves. The BLE radio is a device: with no advertiser hardware, advertising fails as the real one
// fails without it, with an error in the flow.
package no.nordicsemi.android.kotlin.ble.advertiser

import android.content.Context
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import no.nordicsemi.android.kotlin.ble.advertiser.callback.BleAdvertisingEvent
import no.nordicsemi.android.kotlin.ble.core.advertiser.BleAdvertisingConfig

class BleAdvertiser private constructor(private val context: Context) {
    fun advertise(config: BleAdvertisingConfig, timeoutMillis: Long = 0): Flow<BleAdvertisingEvent> = flow {
        throw IllegalStateException("No BLE advertiser on this device")
    }

    companion object {
        fun create(context: Context): BleAdvertiser = BleAdvertiser(context)
    }
}
