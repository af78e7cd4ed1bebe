/*
 * Keeps one entity type in local SQL storage so the app can read it offline, exposes it as a state
 * flow, pages and search, and queues local writes as pending changes that a sync service pushes to
 * the remote source. Writes first check the user session and store the change locally. They then
 * either send it at once or start a background run of the queue. Both paths take `syncMutex`, so
 * only one of them is sending at a time. Refreshes replace the synced data, either in one call or
 * page by page inside an atomic refresh. `initializeData` must run before `all` carries anything,
 * and the sync service's `start` is what forwards pending-state changes to
 * `onPendingStateChanged`.
 */
package com.dalvirel.baseframework.smartsync.core

import androidx.paging.PagingSource
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.onSuccess
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.service.UserSession
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.util.onConditionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer

/**
 * This class manages the full lifecycle of an offline-first remote repository, coordinating
 * the interactions between the remote server, the local SQL storage,
 * and the UI. It facilitates managing CRUD operations considering paging, searching and synchronization
 *
 * @param ReadType The data class representing the entity fetched from the remote server (GET responses).
 *                 This is also the type used for local cache and UI representation.
 * @param WriteType The data class used for outgoing changes (POST/PATCH/DELETE payloads).
 *
 * @param syncAllowed Logical gate (e.g., a UI toggle) to enable or disable synchronization
 * operations.
 *
 * @see [AdvancedRepository] contract that defines the interface being implemented
 */
class AdvancedCRUDRepositoryImpl<ReadType : Indexable, WriteType : Indexable>(
    readSerializer: KSerializer<ReadType>,
    writeSerializer: KSerializer<WriteType>,
    convert: suspend (WriteType) -> ReadType,
    private val remoteServer: AdvancedRemoteSource<ReadType, WriteType>,
    applicationScope: CoroutineScope,
    private val authService: AuthService,
    private val offlineIdentityMap: OfflineIdentityMap,
    networkService: NetworkService,
    cacheTokenService: TemporalTokenService,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    keyQualifier: String? = null,
    onPendingStateChanged: (suspend (Boolean, List<ChangeRecord<*>>, UserSession) -> Unit)? = null,
    internal val syncAllowed: () -> Boolean = { false },
) : SmartSyncRepositoryBase<ReadType>(
    remoteDataSource = remoteServer,
    applicationScope = applicationScope,
    authService = authService,
    offlineIdentityMap = offlineIdentityMap,
    networkService = networkService,
    bindTo = bindTo,
    refreshPolicy = refreshPolicy,
), AdvancedRepository<ReadType, WriteType> {

    // Reads, local writes, pending-change records and refresh pages all go through this single
    // storage, which the sync service below also uses.
    override val storage: SmartSqlStorage<ReadType, WriteType> = SmartSqlStorage(
        readSerializer = readSerializer,
        writeSerializer = writeSerializer,
        convert = convert,
        keyQualifier = keyQualifier
    )

    // Stays empty until `initializeData` subscribes it to storage, and `clearData` resets it to
    // empty.
    private val _all = MutableStateFlow<List<CacheItem<ReadType>>>(emptyList())
    override val all: StateFlow<List<CacheItem<ReadType>>> = _all.asStateFlow()

    // Read by the sync service to decide between `Idle` and a queue run, and to choose the final
    // status after a run.
    override val pendingChanges: Flow<List<ChangeRecord<WriteType>>> = storage.observePending()

    override suspend fun getPage(
        pageSize: Int,
        offset: Int
    ): List<CacheItem<ReadType>> = storage.getVisiblePage(pageSize = pageSize, offset = offset)

    override fun createPagingSource(): PagingSource<Int, CacheItem<ReadType>> = storage.createPagingSource()

    // Looks in the local store first and goes to the remote source only when connected and
    // `shouldFetch` accepts the local value, which is null on a local miss. Offline with a local
    // hit gives `Success(local)`; offline with a miss gives a `NoSuchElementException` failure.
    override suspend fun findBySearchKey(
        searchKey: String,
        shouldFetch: (ReadType?) -> Boolean,
        fetchMetadata: Any?
    ): Outcome<ReadType> {
        // Local search first
        val localItem: ReadType? = storage.findBySearchKey(searchKey)

        // Check connectivity and whether a remote fetch is wanted
        val shouldAttemptRemote = isConnected && shouldFetch(localItem)

        if (!shouldAttemptRemote) {
            return if (localItem != null) {
                Outcome.Success(localItem)
            } else {
                Outcome.Failure(NoSuchElementException("Item with search key $searchKey not found"))
            }
        }

        // Remote fetch
        val remoteResult = remoteServer.getBySearchKey(
            searchKey = searchKey,
            metadata = fetchMetadata
        )

        // The remote outcome is returned as is, so a remote failure wins over an existing local
        // item. A success is cached only when its id is non-null; otherwise the caller gets it but
        // storage stays unchanged.
        if (remoteResult is Outcome.Success && remoteResult.data.id != null) {
            storage.upsertSyncedEntities(listOf(remoteResult.data))
        }

        return remoteResult
    }

    override suspend fun create(
        entity: WriteType,
        tokenType: SessionTokenType,
        immediate: Boolean
    ): Outcome<CacheItem<ReadType>> {
        return commitChange(tokenType, immediate) {
            val userId = entity.id
            // `it` is the validated session; the local write records a pending change tagged with
            // the session's token-type name and user id.
            storage.createLocal(entity, it.tokenType.name, it.userId).onSuccess {
                logCommitChange("CREATE", it.uiId)
            }
        }
    }

    override suspend fun update(
        uiId: String,
        entity: WriteType,
        tokenType: SessionTokenType,
        immediate: Boolean
    ): Outcome<CacheItem<ReadType>> {
        // Same flow as create, but the stored change targets the existing `uiId`.
        return commitChange(tokenType, immediate) {
            storage
                .updateLocal(
                    entity = entity,
                    uiId = uiId,
                    tokenType = it.tokenType.name,
                    userId = it.userId,
                )
                .onSuccess {
                    logCommitChange("UPDATE", it.uiId)
                }
        }
    }

    /**
     * A private helper that executes a write operation (create, update) after validating
     * the user's session. When [immediate] is set, the device is online and sync is allowed, the
     * change is synced right away; otherwise a background sync is scheduled.
     */
    private suspend fun commitChange(
        tokenType: SessionTokenType,
        immediate: Boolean,
        block: suspend (UserSession) -> Outcome<CacheItem<ReadType>>,
    ): Outcome<CacheItem<ReadType>> = withUserSession(tokenType) { session ->
        block(session).let { result: Outcome<CacheItem<ReadType>> ->
            if (!immediate || !isConnected || !syncAllowed()) return@let result.withSync()
            // A failed local write is returned without any attempt to sync.
            if (result !is Outcome.Success<CacheItem<ReadType>>) return@let result

            // This `uiId` is how the pending record for this write is found again.
            val uiId = result.data.uiId

            // Holds the queue's mutex, so a queue run that starts meanwhile cannot send this change
            // a second time. A change no longer pending was sent by a queue run that held the mutex
            // first, and one in permanent error stays queued; the local write's item is returned
            // then.
            val (_, syncOutcome) = syncMutex.withLock {
                // The `return@let` leaves both `withLock` and `let`, so the lock is released and
                // the caller gets the local write's item.
                val change = storage.getPendingForSync().firstOrNull { it.uiId == uiId && it.shouldSync }
                    ?: return@let result
                // Sends only this one change, not the whole queue.
                syncService.syncItem(uiId, change)
            }
            // An empty remote success keeps the locally written item. Any other outcome is passed
            // through `convert`, which wraps its data as `CacheItem.Synced`.
            if (syncOutcome == Outcome.SuccessEmpty) {
                result
            } else {
                syncOutcome.convert {
                    CacheItem.Synced(it as Indexable)
                } as Outcome<CacheItem<ReadType>>
            }
        }
    }

    // Delete has no immediate option; on success it always hands the change to a background queue
    // run.
    override suspend fun delete(uiId: String, tokenType: SessionTokenType): Outcome<Unit> {
        return withUserSession(tokenType) { session ->
            storage
                .deleteLocal(
                    uiId = uiId,
                    tokenType = session.tokenType.name,
                    userId = session.userId,
                )
                .onSuccess {
                    logCommitChange("DELETE", uiId)
                }
        }.withSync()
    }

    // Only writes a log line; the change itself has already been stored by the caller.
    private fun logCommitChange(op: String, uiId: String) {
        log.info { "Local mutation & change enqueued: $op for uiId=$uiId" }
    }

    // The queue run is launched in `scope` and not awaited, so the caller gets the local result
    // before anything is sent; failures do not launch a run.
    private fun <R> Outcome<R>.withSync(): Outcome<R> = onSuccess {
        scope.launch { syncService.processQueue() }
    }

    /**
     * Executes a block of code for write operations, but only if a valid user session exists.
     * If not, it returns an error.
     */
    private suspend fun <R> withUserSession(
        tokenType: SessionTokenType,
        block: suspend (UserSession) -> Outcome<R>,
    ): Outcome<R> = runIfStarted {
        // Looks up the session for the requested token type; without one the write never reaches
        // storage.
        val userSession = authService.getLoggedInUserSession(tokenType)
        if (userSession == null) {
            Outcome.Failure(
                IllegalStateException(
                    "No valid user session, cannot enqueue change."
                )
            )
        } else {
            block(userSession)
        }
    }

    // Goes through `runIfStartedOrNull`, so the queue is processed only under the base class's
    // started condition.
    override suspend fun sync() {
        runIfStartedOrNull {
            syncService.processQueue()
        }
    }

    // The subscription is launched in `scope` and keeps copying every storage emission into
    // `_all`; the count is only logged.
    override suspend fun initializeData() {
        // Subscribe to changes
        storage.observeAll()
            .onEach { items ->
                _all.value = items
            }
            .launchIn(scope)

        val count = storage.getSyncedCount()
        log.info { "[${storage.key}] Initial state loaded. Found $count items in SQL storage." }
    }

    override fun clearData() {
        _all.value = emptyList()
    }

    // A `pageSize` of 0 selects the single-call full refresh; any other value paginates, e.g. 50
    // calls `refreshPaginated(50)`.
    override suspend fun executeRefresh(pageSize: Int): Outcome<*> {
        return if (pageSize == 0) {
            refreshAll()
        } else {
            refreshPaginated(pageSize)
        }
    }

    private suspend fun refreshAll(): Outcome<List<ReadType>> {
        // The remote call reports progress through `_status` as `Fetching(current, total)`.
        val result = remoteServer.getAll(
            personId = offlineIdentityMap.resolve(loggedUserId),
            onProgress = { current, total ->
                _status.update { SyncStatus.Fetching(current, total) }
            }
        )

        if (result is Outcome.Success) {
            val items: List<ReadType> = result.data
            log.debug { "Refresh successful. Fetched ${items.size} items from remote." }
            // Synced entries are deleted only after a successful fetch, so a failed fetch leaves
            // storage untouched; delete and upsert are two separate calls.
            storage.deleteAllSynced()
            storage.upsertSyncedEntities(items)
        }

        return result
    }

    private suspend fun refreshPaginated(pageSize: Int): Outcome<*> {
        log.info { "Starting paginated refresh (pageSize=$pageSize)" }
        // Pages are collected through `addRefreshPage` and applied only by `commitAtomicRefresh`
        // after the last page.
        storage.beginAtomicRefresh()

        return try {
            var page = 1
            while (true) {
                val response = remoteServer.getPage(
                    personId = offlineIdentityMap.resolve(loggedUserId),
                    pageSize = pageSize,
                    page = page,
                    onProgress = { current, total ->
                        _status.update { SyncStatus.Fetching(current, total) }
                    }
                ).let { outcome ->
                    when (outcome) {
                        is Outcome.Success<PaginationResponseWrapper<List<ReadType>>> -> outcome.data
                        else -> {
                            log.warn { "Page $page failed, rolling back" }
                            // This returns from `refreshPaginated` itself with the failure
                            // outcome, so `commitAtomicRefresh` is never reached for this refresh.
                            return outcome
                        }
                    }
                }

                log.debug { "Page $page: ${response.results.size} items (total: ${response.count}, pages: ${response.pageCount})" }
                // Status moves from per-request `Fetching` to per-page `Refreshing` with the
                // server's page count.
                _status.update { SyncStatus.Refreshing(page = page, totalPages = response.pageCount) }

                storage.addRefreshPage(response.results)

                // A null `next` ends the loop. With three pages, pages 1, 2 and 3 are fetched, the
                // third has no `next`, and the log reports "3 pages".
                if (response.next == null) break
                page++
            }

            storage.commitAtomicRefresh()
            log.info { "Paginated refresh completed: $page pages" }
            Outcome.Success(Unit)
        } catch (e: Exception) {
            log.error(e) { "Refresh failed" }
            Outcome.Failure(e)
        }
    }

    override suspend fun getItemLocal(uiId: String): CacheItem<ReadType>? {
        return storage.getItem(uiId)
    }
    // Stores one remote item as synced, through the same upsert the refresh paths use.
    override suspend fun onStoreRemoteItem(item: ReadType) {
        storage.upsertSyncedEntities(listOf(item))
    }

    // The sync service shares this repository's storage, status, scope and `syncMutex`.
    override val syncService: SyncServiceBase<ReadType, WriteType> = object : SyncServiceBase<ReadType, WriteType>(
        remoteServer = remoteServer,
        cacheTokenService = cacheTokenService,
        offlineIdentityMap = offlineIdentityMap,
    ) {
        override val localIds: List<Long> = emptyList()

        override suspend fun start() {
            log.info { "[${storage.key}] SyncService started." }

            // Monitor changes
            pendingChanges
                .onConditionChange { it.isPending() to it.conflicts }
                .onEach { (pendingChanges, conflicts) ->
                    if (_status.value != SyncStatus.NotStarted) {
                        userSession?.let {
                            onPendingStateChanged?.invoke(
                                pendingChanges,
                                conflicts,
                                it,
                            )
                        }
                    }
                }
                .launchIn(scope)

            val pendingCount = storage.getPendingCount()
            log.info { "[${storage.key}] Found $pendingCount pending changes in local storage." }
        }

        override fun stop() {
            log.info { "SyncService stopped." }
        }

        // With nothing pending, status goes straight to `Idle` without taking the mutex.
        override suspend fun sync() {
            if (pendingChanges.first().isEmpty()) {
                _status.update { SyncStatus.Idle }
            } else {
                processQueue()
            }
        }

        // Uses the same mutex as the immediate path in `commitChange`, so a change is not sent by
        // both paths at once. With sync disabled, it returns without changing status; when
        // offline, it sets `Offline`.
        override suspend fun processQueue() = syncMutex.withLock {
            if (!syncAllowed()) return@withLock
            if (!isConnected) {
                log.trace { "Cannot process sync queue: No internet connectivity." }
                _status.update { SyncStatus.Offline }
                return@withLock
            }

            _status.update { SyncStatus.Syncing }

            // Only records with `shouldSync` are sent; the rest stay in storage and still count as
            // pending.
            val pendingChanges = storage
                .getPendingForSync()
                .filter { change -> change.shouldSync }
            val syncedItems = mutableListOf<SyncedItem>()


            log.info { "Starting sync queue processing. Batch size: ${pendingChanges.size}." }

            // Changes are sent one at a time, in the order storage returns them; a CREATE that
            // comes back with a server id adds a `SyncedItem`.
            for (change in pendingChanges) {
                val (id, _) = syncItem(change.uiId, change)
                id?.let { syncedItems += it }
            }

            // If no more changes are pending, the job is done.
            _status.update {
                // The outer flow is named through `this@` because the local `pendingChanges`
                // shadows it. Anything still pending, including skipped records, gives
                // `SyncError`. For example, with three changes and one failure, the status is
                // `SyncError` carrying the items that did sync.
                if (this@AdvancedCRUDRepositoryImpl.pendingChanges.first().isEmpty()) SyncStatus.SyncSuccess(syncedItems)
                else SyncStatus.SyncError(syncedItems)
            }

            log.debug { "Sync queue processing finished. Final status: ${_status.value}" }
        }

        override suspend fun processSyncResult(
            uiId: String,
            change: ChangeRecord<WriteType>,
            outcome: Outcome<*>,
        ): Pair<SyncedItem?, Outcome<*>> = when (outcome) {
            is Outcome.Success, Outcome.SuccessEmpty -> {
                // `SuccessEmpty` carries no data, so `afterSync` receives null for it.
                val item = (outcome as? Outcome.Success<ReadType>)?.data
                storage.afterSync(uiId, item)

                log.debug { "Synced ${change.operation}: $uiId" }

                // Only a CREATE whose returned item has an id produces a `SyncedItem`, pairing the
                // local `uiId` with the server id.
                if (change.operation is ChangeOperation.CREATE && item != null) {
                    val newId = item.id
                    if (newId != null) {
                        SyncedItem(uiId, newId)
                    } else null
                } else null
            }

            is Outcome.Failure -> {
                // `onSyncFailure` derives the next state from the exception; only that state is
                // written back to storage.
                val newChange = change.onSyncFailure(outcome.exception)
                log.warn { "SYNC FAILED for item: $uiId. New state: ${newChange.state}" }
                storage.updateChangeState(uiId, newChange.state)
                null
            }

            is Outcome.ValidationError -> {
                // Errors are joined with "; " and prefixed by their attribute when present. For
                // example, `name`/"required" plus an error with no attribute, "bad", gives "name:
                // required; bad".
                val errorMessage = outcome.errors.joinToString("; ") {
                    it.attr?.let { attr -> "$attr: ${it.detail}" } ?: it.detail
                }
                // Validation errors are marked `PermanentError` with the joined message, and only
                // the state is stored.
                val failedChange = change.copy(state = ChangeState.PermanentError(errorMessage))

                log.warn { "VALIDATION ERROR for item: $uiId. Error: $errorMessage" }
                storage.updateChangeState(uiId, failedChange.state)

                null
            }
        } to outcome
    }
}
