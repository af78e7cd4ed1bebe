/*
 * Represents an APK install outcome: success, or a typed error naming the file.
 */
package com.dalvirel.baseframework.service

sealed class ApkInstallResult {
    data object Success : ApkInstallResult()

    data class Error(val type: ApkInstallErrorType, val fileName: String) : ApkInstallResult()
}
