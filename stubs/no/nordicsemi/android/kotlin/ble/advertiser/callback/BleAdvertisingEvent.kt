// Stand-in for Nordic's Kotlin BLE library, advertiser part (see BleAdvertiser): the events of an advertising set.
package no.nordicsemi.android.kotlin.ble.advertiser.callback

sealed interface BleAdvertisingEvent

data class OnAdvertisingSetStarted(val txPower: Int, val status: Int) : BleAdvertisingEvent

data class OnAdvertisingSetStopped(val status: Int = 0) : BleAdvertisingEvent
