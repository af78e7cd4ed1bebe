/*
 * Declares a suspending update check mapping an UpdateCheckRequest to an UpdateCheckResult.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.request.UpdateCheckRequest

interface AppDistributionService {
    suspend fun checkForUpdates(request: UpdateCheckRequest): UpdateCheckResult
}
