/*
 * Request body naming the activity setting that a new leaderboard is created for.
 */
package com.dalvirel.baseframework.model.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON key is activity_setting_id, which is singular, while the Kotlin property is
 * activitySettingsId.
 */
@Serializable
data class CreateLeaderboardRequest(
    @SerialName("activity_setting_id")
    val activitySettingsId: String
)
