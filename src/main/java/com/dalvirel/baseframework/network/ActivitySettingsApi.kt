/*
 * Declares create, read, update and delete calls for activity settings, plus leaderboard creation
 * for one setting. Each call suspends and returns its result wrapped in ApiResult.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.CreateLeaderboardResult

abstract class ActivitySettingsApi : GenericApi() {

    /**
     * Both save and update accept a null settings object, and implementations decide how to handle
     * it.
     */
    abstract suspend fun save(activitySettings: ActivitySettings?): ApiResult<ActivitySettings>

    abstract suspend fun update(activitySettings: ActivitySettings?): ApiResult<ActivitySettings>

    abstract suspend fun delete(id: Long): ApiResult<Unit>

    abstract suspend fun get(id: Long): ApiResult<ActivitySettings>

    /**
     * activityType defaults to null, so callers may omit it.
     */
    abstract suspend fun getAll(
        activityType: ActivityType? = null
    ): ApiResult<List<ActivitySettings>>

    abstract suspend fun createLeaderboard(activitySettingsId: Long): ApiResult<CreateLeaderboardResult>
}
