/*
 * Serializable response holding leaderboard users keyed by string, with history data read from the
 * "results" field.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SingleHistoryLeaderboardResponse(
    val users: Map<String, LeaderboardUser>,
    @SerialName("results")
    val settingData: HistoryLeaderboardDTO
)
