/*
 * Serializable record of a file's name, type, purpose and organization id.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In JSON, fileType and organizationId appear as file_type and organization; all four keys are
 * required.
 */
@Serializable
data class PresignedUrlDTO(
    val name: String,
    @SerialName("file_type") val fileType: String,
    val purpose: String,
    @SerialName("organization") val organizationId: Long
)
