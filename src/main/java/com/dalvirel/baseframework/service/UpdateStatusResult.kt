/*
 * Holds the result of an update-status lookup; a success can carry a null status, unlike an error
 * message.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.AppUpdateStatus

sealed class UpdateStatusResult {
    data class Success(
        val status: AppUpdateStatus?
    ) : UpdateStatusResult()

    data class Error(val msg: String) : UpdateStatusResult()
}
