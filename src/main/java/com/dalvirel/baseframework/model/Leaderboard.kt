package com.dalvirel.baseframework.model

/**
 * A composite object containing the scores for different leaderboard scopes.
 * 
 * @property global Scores from the global community.
 * @property organization Scores within the user's organization.
 * @property personal The user's own scores.
 */
data class Leaderboard(
    val global: List<ActivityResultScore> = emptyList(),
    val organization: List<ActivityResultScore> = emptyList(),
    val personal: List<ActivityResultScore> = emptyList()
)
