/*
 * Error kinds for installing an APK, each with a short code string.
 */
package com.dalvirel.baseframework.service

enum class ApkInstallErrorType(val code: String) {
    FILE_NOT_FOUND("i-01"),
    ROOT_ACCESS_DENIED("i-02"),
    INSTALLATION_FAILED("i-03")
}
