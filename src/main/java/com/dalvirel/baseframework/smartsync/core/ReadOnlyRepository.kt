package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import kotlinx.coroutines.flow.Flow

/**
 * Holders must close the repository, since it is AutoCloseable. Items come wrapped in CacheItem
 * and are looked up by uiId, not by server ID.
 */
public interface ReadOnlyRepository<R : Identifiable> : AutoCloseable {
    /**
     * Goal: Present cached data to the UI.
     */
    public val all: Flow<List<CacheItem<R>>>

    /**
     * Goal: Provide visibility into sync progress and offline status.
     */
    public val syncStatus: Flow<SyncStatus>

    /**
     * Goal: Retrieve a single item while honoring caching preferences.
     */
    public suspend fun getItem(
        uiId: String,
        forceRefresh: Boolean = false,
        fetchIfMissing: Boolean = true,
    ): Outcome<CacheItem<R>>

    /**
     * Goal: Refresh data on demand.
     */
    public suspend fun refresh(overridePolicy: Boolean = true): Outcome<Unit>
}
