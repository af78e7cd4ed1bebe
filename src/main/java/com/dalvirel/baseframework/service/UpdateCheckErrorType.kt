/*
 * Sorts update-check failures into kinds, each with a short string code.
 */
package com.dalvirel.baseframework.service

enum class UpdateCheckErrorType(val code: String) {
    VALIDATION_ERROR("u-01"),
    HTTP_ERROR("u-02"),
    UNAUTHORIZED_ERROR("u-03"),
    UNSPECIFIED_ERROR("u-04")
}
