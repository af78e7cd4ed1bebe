/*
 * Declares device lookups keyed by a station id string, returning either the device or its license
 * DTOs as an ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.Device
import com.dalvirel.baseframework.model.DeviceLicenseDTO
import com.dalvirel.baseframework.model.result.ApiResult

abstract class DeviceApi : GenericApi() {

    abstract suspend fun get(stationId: String): ApiResult<Device>
    abstract suspend fun getLicenses(stationId: String): ApiResult<List<DeviceLicenseDTO>>
}
