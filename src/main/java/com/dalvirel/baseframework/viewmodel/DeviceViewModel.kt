/*
 * Loads the current station's device record into a state flow for observers. get() sets Loading
 * straight away, then on the IO dispatcher resolves the station UUID and calls the device service.
 * A success stores the device, while a missing UUID or an error stores Invalid. Errors also go
 * through the unauthorized handling, which gets the authorization view model.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.extension.updateWithUnauthorizedHandling
import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.util.getStationUUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DeviceViewModel(
    private val deviceService: DeviceService, private val authorizationViewModel: AuthorizationViewModel
) : ViewModel() {

    /**
     * Holds Nothing until get() is first called.
     */
    private val _deviceStateFlow = MutableStateFlow<GenericExecutionResult<Device>>(GenericExecutionResult.Nothing)
    val deviceStateFlow: StateFlow<GenericExecutionResult<Device>> = _deviceStateFlow.asStateFlow()

    fun get() {
        // This is set before launching, so observers see Loading even before the coroutine runs.
        _deviceStateFlow.update { GenericExecutionResult.Loading }
        viewModelScope.launch(Dispatchers.IO) {
            val deviceUUID = getDeviceUUID()
            // A null or blank UUID ends the load before any service call is made.
            if (deviceUUID.isNullOrBlank()) {
                System.err.println("Cannot get device UUID")
                _deviceStateFlow.update { GenericExecutionResult.Invalid() }
                return@launch
            }
            val result = deviceService.get(deviceUUID)
            if (result is ApiResult.Error) _deviceStateFlow.updateWithUnauthorizedHandling(
                GenericExecutionResult.Invalid<Device>(), result, authorizationViewModel
            ) else if (result is ApiResult.Success) _deviceStateFlow.update {
                GenericExecutionResult.Success(result.childData)
            }
        }
    }

    /**
     * Public, so callers can read the same UUID that get() sends to the service.
     */
    fun getDeviceUUID() = getStationUUID()
}
