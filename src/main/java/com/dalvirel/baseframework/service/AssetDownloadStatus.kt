/*
 * Holds one snapshot of an asset download: its state, its byte progress (both counts default to
 * -1), the received chunk, the save location and its position within a batch.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Asset

class AssetDownloadStatus(
    val resource: String? = null,
    val chunk: ByteArray = byteArrayOf(),
    val partialBytes: Long = -1,
    val totalBytes: Long = -1,
    val downloadLocation: String? = null,
    val state: AssetDownloadStatusState,
    val batchCurrentDownload: Int = 0,
    val batchTotalDownloads: Int = 0,
    val asset: Asset? = null,
)
