/*
 * Converts single and bulk leaderboard responses into HistoryLeaderboard models. Both paths pass a
 * DTO and a user map to one private converter. That converter maps each score DTO and joins it to
 * its user through the string form of userId. The averages and hasLeaderboard values pass through
 * unchanged.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.ActivityResultScoreDTO
import com.dalvirel.baseframework.model.BulkHistoryLeaderboardResponse
import com.dalvirel.baseframework.model.HistoryLeaderboard
import com.dalvirel.baseframework.model.HistoryLeaderboardDTO
import com.dalvirel.baseframework.model.LeaderboardUser
import com.dalvirel.baseframework.model.SingleHistoryLeaderboardResponse

internal fun SingleHistoryLeaderboardResponse.toHistoryLeaderboard(): HistoryLeaderboard =
    settingData.toHistoryLeaderboard(users)

/**
 * Every setting in the bulk response shares that response's single users map, and the settingsData
 * keys are kept as they are.
 */
internal fun BulkHistoryLeaderboardResponse.toHistoryLeaderboardMap(): Map<String, HistoryLeaderboard> =
    settingsData.mapValues { it.value.toHistoryLeaderboard(users) }

private fun HistoryLeaderboardDTO.toHistoryLeaderboard(userMap: Map<String, LeaderboardUser>): HistoryLeaderboard {
    return HistoryLeaderboard(
        hasLeaderboard = hasLeaderboard,
        scores = scores.mapNotNull { it.toActivityResultScore(userMap) },
        averages = averages
    )
}

// Scores whose user is missing from the user map are dropped
private fun ActivityResultScoreDTO.toActivityResultScore(userMap: Map<String, LeaderboardUser>): ActivityResultScore? {
    // The lookup uses userId.toString(), so a userId of 42 matches only the key "42".
    val user = userMap[userId.toString()] ?: return null
    return ActivityResultScore(id, score, insertedAt, orgId, user)
}
