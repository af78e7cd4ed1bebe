/*
 * Immutable progress event; an empty chunk and -1 totalBytes mean none or unknown.
 */
package com.dalvirel.baseframework.network

class DownloadStatus(
    val resource: String,
    val chunk: ByteArray = ByteArray(0),
    val totalBytes: Long = -1,
    val state: DownloadStatusState,
    val httpStatusCode: Int? = null
)
