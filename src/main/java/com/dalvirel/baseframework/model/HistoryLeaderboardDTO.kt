/*
 * Same shape as the leaderboard model, except the list is read from the JSON key scores and holds
 * ActivityResultScoreDTO items.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryLeaderboardDTO(
    @SerialName("has_leaderboard")
    val hasLeaderboard: Boolean,

    @SerialName("scores")
    val scores: List<ActivityResultScoreDTO>,

    @SerialName("averages")
    val averages: Map<String, AverageScore>,
)
