package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.DeviceLicense
import com.dalvirel.baseframework.model.DeviceLicenseDTO
import com.dalvirel.baseframework.model.result.ApiResult
import korlibs.io.file.VfsFile
import kotlinx.coroutines.flow.Flow

interface DeviceLicenseService {
    /**
     * Get a flow of all [DeviceLicense] objects.
     * @return a [Flow] of the device licenses.
     */
    val deviceLicenses: Flow<Set<DeviceLicense>>

    /**
     * Get all [DeviceLicenseDTO] objects for a given UUID.
     * Note that multiple remote licenses may be retrieved per call.
     */
    suspend fun getRemoteLicenses(uuid: String): ApiResult<List<DeviceLicenseDTO>>

    /**
     * Get all [DeviceLicenseDTO] objects.
     * Use [syncRemoteLicenses] to sync the remote licenses with the local licenses.
     */
    suspend fun getLicenses(): Set<DeviceLicenseDTO>

    /**
     * This will sync the remote licenses with the local licenses.
     */
    suspend fun syncRemoteLicenses()

    var licensesFile: VfsFile?
}
