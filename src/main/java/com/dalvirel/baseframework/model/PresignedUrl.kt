/*
 * Serializable URL and fields, each defaulting to null so missing keys still decode.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class PresignedUrl(
    val url: String? = null,
    val fields: PresignedUrlFields? = null
)
