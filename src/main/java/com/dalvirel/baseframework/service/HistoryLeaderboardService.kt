package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.History
import com.dalvirel.baseframework.model.Leaderboard
import com.dalvirel.baseframework.model.ScoreSummary
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.SyncStatus

import kotlinx.coroutines.flow.Flow

/**
 * A service that handles retrieving user history and leaderboards.
 */
interface HistoryLeaderboardService {

    /************************
     * public functions
     ************************
     */

    /**
     * Get historical results for the provided [userId].
     *
     * @param userId the identifier for the user.
     * @param settingId the identifier for the game setting.
     * @return a Flow that emits the user's historical data.
     */
    fun history(
        userId: DeferredId,
        settingId: DeferredId,
    ): Flow<History>

    /**
     * Get the leaderboard data for the given organization.
     *
     * @param userId the identifier for the user.
     * @param orgId the organization identifier.
     * @param settingId the identifier for the game setting.
     * @return a Flow that emits the leaderboard data.
     */
    fun leaderboard(
        userId: DeferredId,
        orgId: Long?,
        settingId: DeferredId,
    ): Flow<Leaderboard>

    /**
     * Get the score summary for a user.
     *
     * @param userId the identifier for the user.
     * @param settingId the identifier for the game setting.
     * @return a Flow that emits the user's score summary.
     */
    fun scoreSummary(
        userId: DeferredId,
        settingId: DeferredId,
    ): Flow<ScoreSummary>

    /**
     * Refresh the leaderboard and history data.
     *
     * @param settingId the identifier for the game setting.
     * @return an [Outcome] representing the result of the refresh operation.
     */
    suspend fun smartRefresh(
        settingId: DeferredId,
    ): Outcome<Unit>

    /**
     * Retrieve the leaderboard / history sync status.
     *
     * @param settingId the identifier for the game setting.
     * @return a Flow that emits the current [SyncStatus].
     */
    fun status(settingId: DeferredId): Flow<SyncStatus>
}
