/*
 * Failure codes for login and for fetching tools or tool settings.
 */
package com.dalvirel.activityframework.constant

enum class ErrorCode {
    LOGIN_ERROR_USER_NOT_FOUND,
    LOGIN_ERROR_GENERIC,
    GET_TOOLS_ERROR_GENERIC,
    GET_TOOLS_SETTINGS_ERROR_GENERIC
}
