/*
 * Lifecycle stages reported to download callbacks, from scheduling to finish or error.
 */
package com.dalvirel.baseframework.network

enum class DownloadStatusState {
    SCHEDULED,
    STARTED,
    DOWNLOADING,
    FINISHED,
    ERROR
}
