/*
 * Downloads synced assets into a lazily created assets directory and reports progress through
 * AssetDownloadStatus callbacks. download narrows the list to synced assets whose file is absent.
 * It then launches one IO coroutine per asset, throttled by media type, and each one calls
 * downloadSingleAsset. That method turns DownloadService state events into writes to a temporary
 * file, which is copied to the final path only on FINISHED. A shared AtomicInteger counts finished
 * or failed downloads across the batch, and a mutex keeps the caller's callback from running
 * concurrently.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.filePath
import com.dalvirel.baseframework.network.DownloadStatus
import com.dalvirel.baseframework.network.DownloadStatusState
import korlibs.io.file.VfsFile
import korlibs.io.file.VfsOpenMode
import korlibs.io.file.std.applicationVfs
import korlibs.io.file.std.tempVfs
import korlibs.io.stream.AsyncOutputStream
import korlibs.io.stream.AsyncStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.sync.withPermit
import kotlinx.coroutines.withContext
import java.util.concurrent.atomic.AtomicInteger


class AssetsServiceImpl(
    private val fileHelperService: FileHelperService,
    private val downloadService: DownloadService,
) : AssetsService {

    /**
     * Set once by the first successful getAssetsDirectory call and then read without the lock.
     */
    private var _assetsDirectory: VfsFile? = null
    private val directoryMutex = Mutex()

    override suspend fun getAssetsDirectory(): VfsFile {
        _assetsDirectory?.let { return it }

        // Double-checked: a caller that waited on the mutex finds the field already set and
        // returns without creating the directory again.
        directoryMutex.withLock {
            _assetsDirectory?.let { return it }

            // Resolves to filesDir/dalvirel/assets/ on the application file system.
            val dir =
                VfsFile(applicationVfs.vfs, "${fileHelperService.filesDir}/dalvirel/$ASSETS_BASE_DIRECTORY/")
            withContext(Dispatchers.IO) {
                dir.mkdirs()
            }
            _assetsDirectory = dir
            return dir
        }
    }

    override suspend fun getAssetsPendingToDownload(assets: List<Asset>): List<Asset> {
        val assetsDir = getAssetsDirectory()

        // An asset whose file already exists is dropped from the list. This includes the empty
        // placeholder written after a 403 or 404, so such assets are not requested again.
        return assets.filter {
            // Only synced assets can be downloaded
            val filePath = if (it.source is AssetSource.Synced) it.filePath(assetsDir.path) else null
            filePath != null && !VfsFile(assetsDir.vfs, filePath).exists()
        }
    }

    override suspend fun download(
        asset: Asset,
        callback: (suspend (AssetDownloadStatus) -> Unit)?,
    ) {
        download(listOf(asset), callback)
    }

    override suspend fun download(
        assets: List<Asset>,
        callback: (suspend (AssetDownloadStatus) -> Unit)?,
    ) {
        val assetsDirectory = getAssetsDirectory()
        val pendingToDownload = getAssetsPendingToDownload(assets)
        val numberOfDownloads = pendingToDownload.size

        // An empty batch still reports FINISHED with a total of 0, so the callback fires even when
        // nothing is downloaded.
        if (numberOfDownloads == 0) {
            callback?.invoke(
                AssetDownloadStatus(
                    state = AssetDownloadStatusState.FINISHED,
                    batchTotalDownloads = 0,
                )
            )
            return
        }

        // Downloads run in parallel, so every callback invocation is serialized through this mutex
        // and calls never overlap.
        val callbackMutex = Mutex()
        val downloadSafeCallback: suspend (AssetDownloadStatus) -> Unit = { status ->
            callbackMutex.withLock {
                callback?.invoke(status)
            }
        }

        val currentDownloads = AtomicInteger(0)
        // At most five image downloads and one video download run at once. For example, 8 images
        // and 3 videos start 5 images and 1 video, and the rest wait for permits.
        val imageSemaphore = Semaphore(5)
        val videoSemaphore = Semaphore(1)

        // coroutineScope returns only after every launched download completes. An exception in one
        // child cancels its siblings and propagates to the caller.
        coroutineScope {
            pendingToDownload.forEach { asset ->
                launch(Dispatchers.IO) {
                    val semaphore = if (asset.isVideo) videoSemaphore else imageSemaphore

                    semaphore.withPermit {
                        downloadSingleAsset(
                            asset = asset,
                            assetsDirectory = assetsDirectory,
                            currentDownloads = currentDownloads,
                            totalDownloads = numberOfDownloads,
                            callback = downloadSafeCallback
                        )
                    }
                }
            }
        }
    }

    /**
     * Early exits (non-synced source, no buildable path, or a file already present) do not touch
     * currentDownloads. Only the FINISHED and ERROR events from the download increment it.
     */
    internal suspend fun downloadSingleAsset(
        asset: Asset,
        assetsDirectory: VfsFile,
        currentDownloads: AtomicInteger,
        totalDownloads: Int,
        callback: (suspend (AssetDownloadStatus) -> Unit)?,
    ) {
        val source = asset.source as? AssetSource.Synced
        // A non-synced asset has no remote URL, so it is reported as ERROR with the counter
        // unchanged.
        if (source == null) {
            log.error { "Download error: assetId is null for asset with URL: ${asset.source}" }
            callback?.invoke(
                AssetDownloadStatus(
                    state = AssetDownloadStatusState.ERROR,
                    batchCurrentDownload = currentDownloads.get(),
                    batchTotalDownloads = totalDownloads,
                    asset = asset
                )
            )
            return
        }

        // Returns without any callback when no path can be built for the asset.
        val filePath = asset.filePath(assetsDirectory.path) ?: return
        val file = VfsFile(assetsDirectory.vfs, filePath)

        if (file.exists()) {
            callback?.invoke(
                AssetDownloadStatus(
                    state = AssetDownloadStatusState.FINISHED,
                    batchCurrentDownload = currentDownloads.get(),
                    batchTotalDownloads = totalDownloads,
                    downloadLocation = file.absolutePath,
                    asset = asset
                )
            )
            return
        }

        // Bytes go to a temp file keyed by the asset identifier, so a partial download never
        // appears at the final path.
        val tmpDownloadLocation = VfsFile(tempVfs.vfs, "${tempVfs.path}/tmp_asset_${asset.identifier}.sen")

        // Opened on STARTED and shared by the later events through this closure; partialBytesSum
        // likewise accumulates across DOWNLOADING events.
        var stream: AsyncStream? = null
        var partialBytesSum = 0L
        val remoteUrl = source.remoteUrl

        val downloadCallback: suspend (DownloadStatus) -> Unit = {
            when (it.state) {
                DownloadStatusState.SCHEDULED -> {
                    log.info { "Download started for asset id: ${asset.identifier} (URL: ${source.remoteUrl})" }
                    callback?.invoke(
                        AssetDownloadStatus(
                            state = AssetDownloadStatusState.SCHEDULED,
                            batchCurrentDownload = currentDownloads.get(),
                            batchTotalDownloads = totalDownloads,
                            downloadLocation = file.absolutePath,
                            asset = asset
                        )
                    )
                }

                DownloadStatusState.STARTED -> {
                    stream = tmpDownloadLocation.open(VfsOpenMode.CREATE_OR_TRUNCATE)
                }

                DownloadStatusState.DOWNLOADING -> {
                    try {
                        (stream as? AsyncOutputStream)?.write(it.chunk)
                        partialBytesSum += it.chunk.size
                        if (it.totalBytes > 0) {
                            // For example, 512000 of 2048000 bytes gives 25, with integer division
                            // truncating. The guard skips the calculation when totalBytes is 0 or
                            // negative, avoiding a division by zero.
                            val progress = partialBytesSum * 100 / it.totalBytes
                            log.trace { "Download progress for asset id: ${asset.identifier}: $progress% ($partialBytesSum/${it.totalBytes} bytes)" }
                        }
                        callback?.invoke(
                            AssetDownloadStatus(
                                chunk = it.chunk,
                                partialBytes = partialBytesSum,
                                totalBytes = it.totalBytes,
                                state = AssetDownloadStatusState.DOWNLOADING,
                                batchCurrentDownload = currentDownloads.get(),
                                batchTotalDownloads = totalDownloads,
                                downloadLocation = file.absolutePath,
                                asset = asset
                            )
                        )
                    } catch (e: Exception) {
                        log.error(e) { "Error while writing chunk for asset id: ${asset.identifier}: ${e.message}" }
                        e.printStackTrace()
                        // Rethrown after logging, so the failure leaves this callback instead of
                        // being swallowed.
                        throw e
                    }
                }

                DownloadStatusState.FINISHED -> {
                    log.info { "Download finished for asset id: ${asset.identifier} (saved at: ${file.absolutePath})" }
                    // The stream is closed before copying so every written byte is in the temp
                    // file. It is set to null so the finally block does not close it again.
                    stream?.close()
                    stream = null
                    tmpDownloadLocation.copyTo(file)
                    tmpDownloadLocation.delete()
                    callback?.invoke(
                        AssetDownloadStatus(
                            partialBytes = partialBytesSum,
                            totalBytes = it.totalBytes,
                            state = AssetDownloadStatusState.FINISHED,
                            batchCurrentDownload = currentDownloads.incrementAndGet(),
                            batchTotalDownloads = totalDownloads,
                            downloadLocation = file.absolutePath,
                            asset = asset
                        )
                    )
                }

                DownloadStatusState.ERROR -> {
                    log.error { "Download error for asset id: ${asset.identifier} (URL: ${source.remoteUrl})" }
                    stream?.close()
                    stream = null
                    tmpDownloadLocation.delete()
                    // Only 403 and 404 are treated as permanent. An empty file at the final path
                    // then removes the asset from getAssetsPendingToDownload, while other errors
                    // leave the asset pending for a later batch.
                    if (it.httpStatusCode in listOf(403, 404)) {
                        log.warn { "Permanent error (${it.httpStatusCode}) for asset ${asset.identifier} — creating sentinel" }
                        file.write(ByteArray(0)) // sentinela
                    }
                    callback?.invoke(
                        AssetDownloadStatus(
                            state = AssetDownloadStatusState.ERROR,
                            batchCurrentDownload = currentDownloads.incrementAndGet(),
                            batchTotalDownloads = totalDownloads,
                            asset = asset
                        )
                    )
                }
            }
        }

        try {
            downloadService.download(
                remoteUrl,
                downloadCallback
            )
        } finally {
            // Closes a stream that is still open when download returns or throws without having
            // delivered FINISHED or ERROR.
            stream?.close()
        }
    }

    companion object {
        const val ASSETS_BASE_DIRECTORY = "assets"
    }
}
