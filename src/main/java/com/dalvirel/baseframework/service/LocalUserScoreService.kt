/*
 * Suspending contract for locally stored user scores, keyed by an activity settings id, with reads
 * and deletes over today, week and all-time scopes plus an all-time average.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.LocalUserScore

interface LocalUserScoreService {
    suspend fun saveScore(newScore: LocalUserScore)
    suspend fun getTodayTopScores(activitySettingsId: Long): List<LocalUserScore>
    suspend fun deleteTodayScores(activitySettingsId: Long)
    suspend fun getWeekTopScores(activitySettingsId: Long): List<LocalUserScore>
    suspend fun deleteWeekScores(activitySettingsId: Long)
    suspend fun getAllTimeTopScores(activitySettingsId: Long): List<LocalUserScore>
    /**
     * The result is nullable, so callers must handle getting no average back.
     */
    suspend fun getAllTimeAverageScore(activitySettingsId: Long): AverageScore?
    suspend fun deleteAllTimeScores(activitySettingsId: Long)
    /**
     * Separate from deleteAllTimeScores, so the average can be cleared on its own.
     */
    suspend fun clearAverage(activitySettingsId: Long)
}
