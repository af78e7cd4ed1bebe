/*
 * Persists a cached list of synced entities and a last-refresh timestamp through an injected
 * asynchronous StorageService. Each value sits under a key built from the active key prefix at the
 * moment of the call, so reads and writes follow prefix changes. Every operation runs inside
 * runIfStartedS, and loads substitute an empty list or 0L when that block yields null.
 */
package com.dalvirel.baseframework.smartsync.core

import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import com.dalvirel.baseframework.di.Store
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.service.StorageService
import kotlinx.serialization.KSerializer
import kotlinx.serialization.builtins.ListSerializer
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Manages persistent storage for read-only items.
 * Provides type-safe APIs using object serialization.
 *
 * @param <T> The type of the entities managed.
 */
public open class SmartSyncReadStorage<T : Identifiable>(
    serializer: KSerializer<T>,
    keyQualifier: String?
) : SmartSyncStorageCommon(serializer.descriptor, keyQualifier), KoinComponent {
    /**
     * Resolved lazily from Koin with the Store.Async qualifier on first access.
     */
    protected val storage: StorageService by inject(Store.Async)

    private val entityListSerializer = ListSerializer(CacheItem.Synced.serializer(serializer))

    override val type: String = "ReadOnly"

    // Built on each access so it follows the current active key prefix
    private val entitiesKey: Preferences.Key<String>
        get() = stringPreferencesKey("${activeKeyPrefix}_entities")

    @PublishedApi
    internal val lastRefreshKey: Preferences.Key<Long>
        get() = longPreferencesKey("${activeKeyPrefix}_last_refresh")

    public suspend fun saveEntities(entities: List<CacheItem.Synced<T>>) {
        runIfStartedS {
            storage.putObject(entitiesKey, entities, entityListSerializer, json)
        }
    }

    public suspend fun loadEntities(): List<CacheItem.Synced<T>> =
        runIfStartedS {
            storage.getObject(entitiesKey, entityListSerializer, json)
        } ?: emptyList()

    /**
     * Returns 0L when the guarded block yields null.
     */
    public override suspend fun loadLastRefreshTimestamp(): Long = runIfStartedS {
        storage.get(lastRefreshKey)
    } ?: 0L

    public override suspend fun saveLastRefreshTimestamp(timestamp: Long) {
        runIfStartedS {
            storage.put(lastRefreshKey, timestamp)
        }
    }
}
