package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.PresignedUrl
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An S3 asset record with the presigned URL to upload its file to.
 */
@Serializable
data class S3Asset(
    val id: Long? = null,
    @SerialName("presigned_url") val presignedUrl: PresignedUrl? = null
)
