/*
 * Adapts DownloadApi to the service contract: download and downloadSync pass straight through,
 * while downloadVideo turns the stream of status callbacks into a file on disk. Chunks are written
 * to a temporary file and progress is reported as a percentage. After the download call returns,
 * the file size is checked when an expected size is known. The video directory is then recreated,
 * and the temporary file is copied to its final location and deleted. Local variables captured by
 * the callback carry the stream, byte count and finished flag between callback invocations and
 * into the code that runs after download returns.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.VideoInfo
import com.dalvirel.baseframework.network.DownloadApi
import com.dalvirel.baseframework.network.DownloadStatus
import com.dalvirel.baseframework.network.DownloadStatusState

import korlibs.io.file.VfsFile
import korlibs.io.file.VfsOpenMode
import korlibs.io.file.deleteRecursively
import korlibs.io.stream.AsyncStream


internal class DownloadServiceImpl(
    private val downloadApi: DownloadApi
) : DownloadService {

    override suspend fun download(url: String, callback: (suspend (DownloadStatus) -> Unit)?) {
        downloadApi.download(url, callback)
    }

    override suspend fun downloadSync(url: String): ByteArray {
        return downloadApi.downloadSync(url)
    }

    /**
     * Handles the downloading of video files.
     */
    override suspend fun downloadVideo(
        video: VideoInfo,
        tmpDownloadLocation: VfsFile,
        videoDirectory: VfsFile,
        finalVideoFileLocation: VfsFile,
        progressCallback: (progress: Double) -> Unit,
        onFinished: () -> Unit,
        onError: () -> Unit
    ) {
        // Opened on STARTED and closed on FINISHED or ERROR; while it is null, the safe call skips
        // writing chunks but they are still counted.
        var writeStream: AsyncStream? = null
        // Running total across all DOWNLOADING callbacks, used as the numerator for progress.
        var totalBytesDownloaded = 0L
        var downloadFinished = false

        downloadApi.download(video.url, { downloadStatus ->
            when (downloadStatus.state) {
                DownloadStatusState.SCHEDULED -> {
                    log.info { "Starting download process for video: ${video.url}" }
                }

                DownloadStatusState.STARTED -> {
                    // CREATE_OR_TRUNCATE discards any bytes left from an earlier attempt at the
                    // same temporary path.
                    writeStream = tmpDownloadLocation.open(VfsOpenMode.CREATE_OR_TRUNCATE)
                    val totalSizeInfo = if (downloadStatus.totalBytes >= 0) "${downloadStatus.totalBytes} bytes" else "Unknown"
                    log.debug { "Total size: $totalSizeInfo" }
                }

                DownloadStatusState.DOWNLOADING -> {
                    writeStream?.write(downloadStatus.chunk)
                    totalBytesDownloaded += downloadStatus.chunk.size
                    // For example, 250 of 1000 bytes gives 25.0; a total of zero or below (unknown
                    // size) reports 0.0 instead of dividing by it.
                    val progressPercentage: Double = if (downloadStatus.totalBytes > 0) {
                        (totalBytesDownloaded.toDouble() * 100.0 / downloadStatus.totalBytes.toDouble())
                    } else {
                        0.0
                    }
                    log.trace {"Downloaded $totalBytesDownloaded of ${downloadStatus.totalBytes} bytes, progress: ${progressPercentage}%"}
                    progressCallback(progressPercentage)
                }

                DownloadStatusState.FINISHED -> {
                    log.debug { "Download completed" }
                    writeStream?.close()
                    // Only this branch sets the flag, and it is read once download has returned.
                    downloadFinished = true
                }

                DownloadStatusState.ERROR -> {
                    log.error { "Error occurred during download" }
                    writeStream?.close()
                    // ERROR leaves downloadFinished false, so the method returns without touching
                    // the video directory.
                    onError()
                }
            }
        })

        if (!downloadFinished) {
            return
        }

        // Skipped when fileSize is null; otherwise the whole temporary file is read into memory
        // just to count its bytes.
        video.fileSize?.let { checkFileSize ->
            val actualFileSize: Long = tmpDownloadLocation.readBytes().size.toLong()
            log.debug { "Verifying file size." }
            if (actualFileSize != checkFileSize) {
                log.error { "File size mismatch! Expected: $checkFileSize, got: $actualFileSize" }
                onError()
                return
            }
            log.debug { "File size verified successfully." }
        }

        log.debug { "Preparing to move the downloaded file to final location." }
        // Clears everything in the directory, including any earlier video, so the copied file is
        // its only content.
        videoDirectory.deleteRecursively(true)
        videoDirectory.mkdirs()

        tmpDownloadLocation.copyTo(finalVideoFileLocation)
        tmpDownloadLocation.delete()

        log.debug { "File saved to ${finalVideoFileLocation.path}" }

        // Called only after the copy succeeded and the temporary file was removed.
        onFinished()
        log.info { "Download process finished successfully." }
    }
}
