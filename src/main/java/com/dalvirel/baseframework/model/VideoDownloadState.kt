/*
 * Mutable serializable state; both flags default false and downloadProgress defaults null.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoDownloadState(
    var needUpdate : Boolean = false,
    var downloadProgress: Int? = null,
    var error: Boolean = false
)
