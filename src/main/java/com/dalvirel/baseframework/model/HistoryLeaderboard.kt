/*
 * Maps JSON keys has_leaderboard, results and averages onto a flag, a score list and string-keyed
 * averages.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class HistoryLeaderboard(
    @SerialName("has_leaderboard")
    val hasLeaderboard: Boolean,

    @SerialName("results")
    val scores: List<ActivityResultScore>,

    @SerialName("averages")
    val averages: Map<String, AverageScore>,
)
