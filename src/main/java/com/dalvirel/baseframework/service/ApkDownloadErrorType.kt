/*
 * Error kinds for downloading an APK, each with a short code string.
 */
package com.dalvirel.baseframework.service

enum class ApkDownloadErrorType(val code: String) {
    NETWORK_ERROR("d-01"),
    IO_ERROR_DOWNLOAD("d-02"),
    IO_ERROR_VERIFY("d-04"),
    IO_ERROR_COPY("d-05"),
    CHECKSUM_MISMATCH("d-03")
}
