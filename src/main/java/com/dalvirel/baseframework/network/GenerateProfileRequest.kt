/*
 * Serializable body holding required tag ids plus optional activity ids and gender, which default
 * to null.
 */
package com.dalvirel.baseframework.network

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The two id lists are written under snake_case keys set by SerialName.
 */
@Serializable
data class GenerateProfileRequest(
    @SerialName("tag_ids") val tagIds: List<Int>,
    @SerialName("activity_ids") val activityIds: List<Int>? = null,
    val gender: String? = null,
)
