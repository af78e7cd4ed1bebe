package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.screen.IsScreenAllowedDTO

/**
 * Asks the backend whether a screen may be shown on this station.
 */
abstract class ScreenApi : GenericApi() {
    abstract suspend fun isScreenAllowed(name: String): ApiResult<IsScreenAllowedDTO>
}
