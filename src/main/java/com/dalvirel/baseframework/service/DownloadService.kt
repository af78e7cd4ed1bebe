package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.VideoInfo
import com.dalvirel.baseframework.network.DownloadStatus

import korlibs.io.file.VfsFile

/**
 * Defines an API contract for downloading video content from a given URL and saving it to the local file system.
 *
 * This interface supports both requesting file downloads and exposing download progress, handling success and errors during the download operation.
 * Implementations of this interface are expected to handle the specifics of the downloading mechanism, such as network requests and file management.
 */
interface DownloadService {
    /** Downloads a file from [url] and reports progress via [callback]. */
    suspend fun download(url: String, callback: (suspend (DownloadStatus) -> Unit)? = null)

    /**
     * Downloads a video, checks its file size and stores it locally.
     *
     * It relies on the underlying download API to perform the actual download operation.
     *
     * It also performs file validation by checking the file size and logs the results.
     *
     * Finally, it logs the success or failure of the download operation.
     */
    suspend fun downloadVideo(
        video: VideoInfo,
        tmpDownloadLocation: VfsFile,
        videoDirectory: VfsFile,
        finalVideoFileLocation: VfsFile,
        progressCallback: (progress: Double) -> Unit,
        onFinished: () -> Unit,
        onError: () -> Unit
    )

    /**
     * Downloads a file and returns its whole content once the download is complete.
     *
     * This function is expected to be used as follows:
     *
     * ```kotlin
     *  var data: ByteArray =  downloadService.downloadSync(videoInfo.url)
     *
     * ```
     */
    suspend fun downloadSync(url: String): ByteArray
}
