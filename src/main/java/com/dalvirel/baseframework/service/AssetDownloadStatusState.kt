package com.dalvirel.baseframework.service

/**
 * Enum to track the state of a download operation.
 */
enum class AssetDownloadStatusState {
    IDLE,
    SCHEDULED,
    DOWNLOADING,
    FINISHED,
    ERROR
}
