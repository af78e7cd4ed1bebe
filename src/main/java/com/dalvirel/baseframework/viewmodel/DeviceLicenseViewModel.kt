/*
 * Turns the license service's flow of device licenses into one UI state and lets callers start a
 * remote license sync. The state starts eagerly with a default DeviceLicenseState, so collectors
 * get a value before the service emits anything.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.constant.LicenseType
import com.dalvirel.baseframework.service.DeviceLicenseService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class DeviceLicenseViewModel(private val deviceLicenseService: DeviceLicenseService) : ViewModel() {
    /**
     * A license is usable when it is not expired or is still in its grace period. Types go into a
     * set, so repeats collapse. If no core-type license exists, both flags are false and the day
     * count and date are null. For example, with core licenses expiring on days 10 and 40, only
     * the day-40 license sets the flags.
     */
    val deviceLicenses: StateFlow<DeviceLicenseState> = deviceLicenseService.deviceLicenses.map { deviceLicenses ->
        val validLicenses = deviceLicenses.filter { !it.isExpired || it.isGracePeriod }

        // Expiry state is taken from the core license that expires last
        DeviceLicenseState(
            validLicenses.map { it.licenseType }.toSet(),
            deviceLicenses.filter { it.licenseType in coreTypes }.maxByOrNull { it.expirationDate }
                ?.isExpired ?: false,
            deviceLicenses.filter { it.licenseType in coreTypes }.maxByOrNull { it.expirationDate }
                ?.isGracePeriod ?: false,
            deviceLicenses.filter { it.licenseType in coreTypes }.maxByOrNull { it.expirationDate }
                ?.gracePeriodDaysRemaining?.toString(),
            deviceLicenses.filter { it.licenseType in coreTypes }.maxByOrNull { it.expirationDate }
                ?.expirationDate?.toString()
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.Eagerly,
        DeviceLicenseState()
    )

    fun syncRemoteLicenses() {
        // Returns at once, and the sync runs on the IO dispatcher inside viewModelScope, so
        // clearing the view model cancels it.
        viewModelScope.launch(Dispatchers.IO) {
            deviceLicenseService.syncRemoteLicenses()
        }
    }

    companion object {
        /**
         * Core license types used to derive the device's expiry state.
         */
        val coreTypes = listOf(
            LicenseType.TRAINING,
            LicenseType.TRAINING_EVALUATION,
            LicenseType.NEW_TRAINING_STATION,
            LicenseType.SENSORY_STATION_MOBILE
        )
    }
}
