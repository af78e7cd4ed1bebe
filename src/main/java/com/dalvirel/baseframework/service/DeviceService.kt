/*
 * Declares device lookup by station UUID and a state flow holding the device's one-way sync flag.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.result.ApiResult
import kotlinx.coroutines.flow.StateFlow

interface DeviceService {
    suspend fun get(uuid: String): ApiResult<Device>
    val oneWaySync: StateFlow<Boolean?>
}
