package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer


/**
 * Concrete Smart Sync repository for **read-only** data sources.
 *
 * This class keeps an in-memory cache of the items fetched from a [ReadOnlyDataSource], exposes it
 * as a [Flow], and persists every change of that cache to local storage.
 *
 * @param T The data type managed by this repository. Must implement [Identifiable].
 * @param serializer The [KSerializer] for the data type [T].
 * @param remoteDataSource The [ReadOnlyDataSource] that provides the server-side data.
 * @param applicationScope The long-lived coroutine scope for background synchronization jobs.
 * @param authService The authentication service required for refresh execution.
 * @param offlineIdentityMap The map for resolving user identity before fetching.
 * @param networkService The service for monitoring network connectivity status.
 * @param bindTo The application lifecycle events for this repository.
 * @param refreshPolicy The refresh policy passed on to the base repository.
 * @param keyQualifier Optional qualifier for the local storage key, to tell apart repositories of the same data type.
 */
@OptIn(ExperimentalSerializationApi::class)
open class ReadOnlyRepositoryImpl<T : Identifiable>(
    serializer: KSerializer<T>,
    override val remoteDataSource: ReadOnlyDataSource<T>,
    applicationScope: CoroutineScope,
    authService: AuthService,
    offlineIdentityMap: OfflineIdentityMap,
    networkService: NetworkService,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    keyQualifier: String? = null,
) : SmartSyncRepositoryBase<T>(
    remoteDataSource = remoteDataSource,
    applicationScope = applicationScope,
    authService = authService,
    offlineIdentityMap = offlineIdentityMap,
    networkService = networkService,
    bindTo = bindTo,
    refreshPolicy = refreshPolicy,
) {

    // Kept as a field because executeRefresh needs it after construction.
    private val offlineIdentityMap: OfflineIdentityMap = offlineIdentityMap
    // keyQualifier keeps the storage key apart from other repositories of the same type.
    override val storage = SmartSyncReadStorage(serializer, keyQualifier)

    // The single source of truth for this repository: a map of UI-ID -> CacheItem.Synced
    protected val _synced = MutableStateFlow<Map<String, CacheItem.Synced<T>>>(emptyMap())

    /** The main data stream for the repository. Emits the current, raw list of items from our map. */
    override val all: Flow<List<CacheItem<T>>> = _synced.map { it.values.toList() }

    // Once initializeData has started the collector, this empty map is also written to local
    // storage.
    override fun clearData() {
        _synced.value = emptyMap()
    }

    /**
     * Starts saving every later change of the in-memory map to local storage, then loads the
     * stored items into the map.
     */
    override suspend fun initializeData() {
        // When the map updates, save the new list to local storage here.
        _synced.drop(1).onEach { map -> storage.saveEntities(map.values.toList()) }
            .launchIn(scope)

        // Runs after the save collector is launched, so the loaded map assigned below goes through
        // that collector and is written back to storage.
        val loadedRead = storage.loadEntities()

        // Write the loaded items into the map, keyed by their UI-ID.
        _synced.value = loadedRead.associateBy { it.uiId }

        log.info {
            "[${storage.key}] Initial state loaded. Found ${_synced.value.size} items in local storage."
        }
    }

    /**
     * Fetches all data from the [ReadOnlyDataSource]. A successful fetch completely replaces the
     * current in-memory state with the new data.
     * @param pageSize The requested page size; not used by this implementation.
     * @return An [Outcome] containing the new list of domain models or an error.
     */
    override suspend fun executeRefresh(pageSize: Int): Outcome<List<T>> {
        // The fetch is scoped to the resolved identity, not to loggedUserId itself.
        val scopeId = offlineIdentityMap.resolve(loggedUserId)
        // The progress callback only moves _status to Fetching. The outcome is returned unchanged,
        // and a failure leaves the map as it was.
        return remoteDataSource.getAll(personId = scopeId) { current, total ->
            _status.update { SyncStatus.Fetching(current, total) }
        }
            .also { outcome ->
                if (outcome is Outcome.Success) {
                    log.debug { "Refresh successful. Fetched ${outcome.data.size} items from remote." }
                    // A successful refresh completely replaces the in-memory cache.
                    // Items whose ids are still tracked as local by the sync service are left out.
                    val localIds = syncService?.localIds ?: emptyList()
                    // Replaces the whole map, so items missing from the response are dropped. Keys
                    // here are id.toString(). With no syncService nothing is filtered out, and
                    // each item costs a linear scan of localIds.
                    _synced.value = outcome.data.filter { remoteItem ->
                        !localIds.contains(remoteItem.id)
                    }.associate { it.id.toString() to CacheItem.Synced(it) }
                }
            }
    }

    /** Retrieves an item from the flow's current map cache by its UI-ID. */
    override suspend fun getItemLocal(uiId: String): CacheItem<T>? = _synced.value[uiId]

    /** Stores an item after a successful save operation on the backend. */
    override suspend fun onStoreRemoteItem(entity: T) {
        // update is atomic, so concurrent calls do not lose entries. An item with the same id
        // string replaces the old entry; otherwise it is added. Either way the save collector
        // persists the new map.
        _synced.update { it + (entity.id.toString() to CacheItem.Synced(entity)) }
    }

}
