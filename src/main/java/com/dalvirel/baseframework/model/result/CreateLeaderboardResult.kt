/*
 * Holds a created leaderboard as decoded by kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties.
 */
package com.dalvirel.baseframework.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * No property has a default, so decoding fails if any key is missing.
 */
@Serializable
data class CreateLeaderboardResult(
    val id: Long,
    @SerialName("activity_setting_id")
    val activitySettingsId: Long,
    @SerialName("activity_setting_name")
    val activitySettingsName: String,
    @SerialName("is_global")
    val isGlobal: Boolean
)
