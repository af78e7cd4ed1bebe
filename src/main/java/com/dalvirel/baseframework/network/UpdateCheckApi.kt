/*
 * Declares one suspend call that sends an update check request and wraps the response in
 * ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.request.UpdateCheckRequest
import com.dalvirel.baseframework.model.result.ApiResult

interface UpdateCheckApi {
    suspend fun checkUpdates(request: UpdateCheckRequest): ApiResult<UpdateCheckResponse>
}
