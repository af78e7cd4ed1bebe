/*
 * Serializable bulk response pairing users keyed by string with history leaderboard entries, the
 * latter read from the serialized "results" key.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class BulkHistoryLeaderboardResponse(
    val users: Map<String, LeaderboardUser>,
    @SerialName("results") val settingsData: Map<String, HistoryLeaderboardDTO>
)
