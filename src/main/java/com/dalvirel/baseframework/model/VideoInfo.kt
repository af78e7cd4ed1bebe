/*
 * Serializable video descriptor holding a URL, version number and optional size.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class VideoInfo(
    val url: String,
    val version: Int,
    val fileSize: Long? = null,
)
