/*
 * Checks for updates by calling UpdateCheckApi and translating its ApiResult into an
 * UpdateCheckResult, logging each failure branch. Success yields the returned update list, while
 * error and validation results become Error values carrying only an UpdateCheckErrorType.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.request.UpdateCheckRequest
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.network.UpdateCheckApi
import korlibs.io.net.http.Http


class AppDistributionServiceImpl(
    private val updateCheckApi: UpdateCheckApi
) : AppDistributionService {

    override suspend fun checkForUpdates(request: UpdateCheckRequest): UpdateCheckResult {
        return when (val result = updateCheckApi.checkUpdates(request)) {
            is ApiResult.Success -> {
                // A null payload counts as success with no updates, not as an error.
                val updates = result.data?.updates ?: emptyList()
                UpdateCheckResult.Success(updates)
            }
            is ApiResult.Error -> {
                log.error { "Error checking for updates: ${result.exception?.message}" }
                // Classifies by exception type; a null exception falls to UNSPECIFIED_ERROR.
                val type = when (result.exception) {
                    is Http.HttpException -> UpdateCheckErrorType.HTTP_ERROR
                    is UnauthorizedException -> UpdateCheckErrorType.UNAUTHORIZED_ERROR
                    else -> UpdateCheckErrorType.UNSPECIFIED_ERROR
                }
                UpdateCheckResult.Error(type)
            }
            is ApiResult.ValidationError -> {
                // Validation messages are only logged; the returned error carries no details.
                log.error { "Validation error during update check: ${result.errors.joinToString(", ")}" }
                UpdateCheckResult.Error(UpdateCheckErrorType.VALIDATION_ERROR)
            }
        }
    }
}
