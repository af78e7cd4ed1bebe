/*
 * Declares saving an activity result and reading history leaderboards, either for one activity
 * setting or for many at once, each wrapped in ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.HistoryLeaderboard
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.ApiResult

abstract class ActivityResultApi : GenericApi() {
    abstract suspend fun save(activityResult: ActivityResult): ApiResult<ActivityResult>

    abstract suspend fun getScores(activitySettingId: Long): ApiResult<HistoryLeaderboard>

    /**
     * Results are keyed by String, not by a Long setting id.
     */
    abstract suspend fun getAllScores(): ApiResult<Map<String, HistoryLeaderboard>>
}
