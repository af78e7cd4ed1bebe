/*
 * Contract for the settings of each activity type: observable lists, lookup by uiId, create,
 * update and delete under a session token, a refresh and a sync status stream. Reads come as flows
 * or suspend calls. Update and delete take the whole CacheItem, while create takes the bare
 * entity.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.flow.Flow

interface ActivitySettingsService {
    fun all(type: ActivityType): Flow<List<CacheItem<ActivitySettings>>>
    /**
     * Same as the overload above, but scoped to an explicit session token.
     */
    fun all(type: ActivityType, token: SessionTokenType): Flow<List<CacheItem<ActivitySettings>>>
    suspend fun get(type: ActivityType, uiId: String): Outcome<out CacheItem<ActivitySettings>>
    suspend fun create(entity: ActivitySettings, token: SessionTokenType): Outcome<out CacheItem<ActivitySettings>>
    /**
     * Takes the CacheItem returned earlier, not the bare settings.
     */
    suspend fun update(item: CacheItem<ActivitySettings>, token: SessionTokenType): Outcome<out CacheItem<ActivitySettings>>
    suspend fun delete(item: CacheItem<ActivitySettings>, token: SessionTokenType): Outcome<Unit>
    suspend fun refresh(type: ActivityType): Outcome<Unit>
    /**
     * Emits the sync state for one activity type, apart from the data flows.
     */
    fun syncStatus(type: ActivityType): Flow<SyncStatus>
}
