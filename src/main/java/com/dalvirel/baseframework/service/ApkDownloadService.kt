/*
 * Contract for downloading an APK update with progress sent to a suspend callback, and for hashing
 * a file.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.ApplicationUpdate
import korlibs.io.file.VfsFile

interface ApkDownloadService {
    suspend fun downloadAndVerifyApk(
        update: ApplicationUpdate,
        callback: suspend (ApkDownloadState) -> Unit
    )
    /**
     * The download compares this lowercase hex SHA-256 with the update's checksum.
     */
    suspend fun calculateSha256(file: VfsFile): String
}
