/*
 * Declares a suspending check, by name, of whether a screen is allowed, with the outcome wrapped
 * in an ApiResult.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.screen.IsScreenAllowedDTO

interface ScreenService {
    suspend fun isScreenAllowed(name: String): ApiResult<IsScreenAllowedDTO>
}
