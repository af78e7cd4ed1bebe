/*
 * Holds the outcome of an update check: either the list of available updates or a typed error.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.ApplicationUpdate

sealed class UpdateCheckResult {
    data class Success(
        val updates: List<ApplicationUpdate>
    ): UpdateCheckResult()

    data class Error(
        val type: UpdateCheckErrorType
    ): UpdateCheckResult()
}
