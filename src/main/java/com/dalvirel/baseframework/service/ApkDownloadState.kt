/*
 * States reported while an APK downloads and is verified: start, progress, checksum check, then
 * the finished file or an error.
 */
package com.dalvirel.baseframework.service

import korlibs.io.file.VfsFile

sealed class ApkDownloadState {
    data class Started(val fileName: String, val totalBytes: Long) : ApkDownloadState()
    /**
     * Bytes written over total bytes, e.g. 512 KB of 2 MB gives 0.25.
     */
    data class Downloading(val progress: Float) : ApkDownloadState()
    data object Verifying : ApkDownloadState()
    /**
     * The temporary download file, which is not deleted on success.
     */
    data class Finished(val apkFile: VfsFile) : ApkDownloadState()
    data class Error(val type: ApkDownloadErrorType, val fileName: String) : ApkDownloadState()
}
