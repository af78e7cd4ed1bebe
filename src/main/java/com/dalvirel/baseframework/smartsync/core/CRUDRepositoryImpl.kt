/*
 * Provides an offline-first read/write repository. Each write becomes a ChangeRecord in an
 * in-memory queue keyed by uiId. Queued records are shown as Local items laid over the synced
 * items, persisted through storage, and sent to the remote source by an embedded sync service.
 * create, update and delete go through commitChange, which edits the queue and launches
 * processQueue. processQueue sends the eligible records under a mutex, and processSyncResult folds
 * each outcome back into the queue and the synced map.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.service.UserSession
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.util.onConditionChange
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.drop
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.KSerializer


/**
 * convert turns a write DTO into the read type, so queued writes can be shown before the server
 * answers. onPendingStateChanged is called by the sync service when the pending flag or the
 * conflict list changes.
 */
class CRUDRepositoryImpl<ReadType : Identifiable, WriteType : Identifiable>(
    readSerializer: KSerializer<ReadType>,
    writeSerializer: KSerializer<WriteType>,
    internal val convert: (WriteType) -> ReadType,
    remoteServer: RemoteDataSource<ReadType, WriteType>,
    private val applicationScope: CoroutineScope,
    private val authService: AuthService,
    offlineIdentityMap: OfflineIdentityMap,
    networkService: NetworkService,
    cacheTokenService: TemporalTokenService,
    bindTo: StorageScope,
    refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
    keyQualifier: String? = null,
    onPendingStateChanged: (suspend (isPending: Boolean, conflicts: List<ChangeRecord<*>>, userSession: UserSession) -> Unit)? = null,
) : CRUDRepository<ReadType, WriteType>, ReadOnlyRepositoryImpl<ReadType>(
    serializer = readSerializer,
    remoteDataSource = remoteServer,
    applicationScope = applicationScope,
    authService = authService,
    offlineIdentityMap = offlineIdentityMap,
    networkService = networkService,
    bindTo = bindTo,
    refreshPolicy = refreshPolicy,
    keyQualifier = keyQualifier,
) {
    override val storage = SmartSyncRWStorage(readSerializer, writeSerializer, keyQualifier)

    /**
     * Holds at most one record per uiId, so a newer change for an item replaces the older one.
     */
    internal val _pendingChanges = MutableStateFlow<Map<String, ChangeRecord<WriteType>>>(emptyMap())
    /**
     * Queued changes shown as Local items through convert; records for which toCacheItemOrNull
     * yields null do not appear.
     */
    private val _local: StateFlow<List<CacheItem.Local<ReadType>>> = _pendingChanges
        .map { changes -> changes.values.mapNotNull { it.toCacheItemOrNull(convert) } }
        .stateHere(emptyList())
    /**
     * With map addition a Local entry wins over a Synced entry with the same uiId. For example,
     * synced {"7"} plus local {"7"} yields only the local version, so a pending edit hides the
     * server copy.
     */
    private val _items: StateFlow<Map<String, CacheItem<ReadType>>> = combine(
        _synced,
        _local
    ) { synced, local -> synced + local.associateBy { it.uiId } }
        .stateHere(emptyMap())
    override val all: Flow<List<CacheItem<ReadType>>> = _items.map { items -> items.values.toList() }
    override val pendingChanges: Flow<List<ChangeRecord<WriteType>>> =
        _pendingChanges.map { changes -> changes.values.toList() }

    /**
     * Started eagerly in applicationScope, so _local and _items follow the queue even without
     * collectors, and .value stays current for getItemLocal and runIfFound.
     */
    private fun <T> Flow<T>.stateHere(initValue: T): StateFlow<T> =
        stateIn(
            scope = applicationScope,
            started = SharingStarted.Eagerly,
            initialValue = initValue
        )

    override val syncService: SyncServiceBase<ReadType, WriteType> = object : SyncServiceBase<ReadType, WriteType>(
        remoteServer = remoteServer,
        cacheTokenService = cacheTokenService,
        offlineIdentityMap = offlineIdentityMap,
    ) {
        override suspend fun start() {
            log.info { "[${storage.key}] SyncService started." }
            // drop(1) skips the value the StateFlow replays when collection begins, so only later
            // queue states are written to storage.
            _pendingChanges
                .drop(1)
                .onEach { storage.savePendingChanges(it.values.toList()) }
                .launchIn(scope)

            // Notify listeners when the state of pending changes changes
            _pendingChanges
                .onConditionChange { changes -> changes.values.isPending() to changes.values.conflicts }
                .onEach { (isPending, conflicts) ->
                    if (_status.value != SyncStatus.NotStarted) {
                        // Listeners are told only after the service has left NotStarted and while
                        // a user session exists; otherwise the transition is not reported.
                        userSession?.let { onPendingStateChanged?.invoke(isPending, conflicts, it) }
                    }
                }
                .launchIn(scope)

            // Restores the persisted queue; if two stored records share a uiId, associateBy keeps
            // the last one.
            _pendingChanges.value = storage.loadPendingChanges().associateBy { change -> change.uiId }
            log.info { "[${storage.key}] Found ${_pendingChanges.value.size} pending changes in local storage." }
        }

        override fun stop() {
            // Clears only the in-memory queue, which also empties _local and the Local entries of
            // all.
            _pendingChanges.value = emptyMap()
            log.info { "SyncService stopped." }
        }

        override suspend fun sync() {
            if (_pendingChanges.value.isNotEmpty()) {
                processQueue()
            } else {
                // With nothing queued the status goes straight to Idle without taking the mutex.
                _status.update { SyncStatus.Idle }
            }
        }

        // Ids carried by queued operations; operations without an id are left out.
        override val localIds: List<Long>
            get() = _pendingChanges.value.values.mapNotNull { change -> change.operation.id }

        override suspend fun processQueue() {
            // syncMutex serializes runs, since commitChange launches processQueue after every
            // change and these launches can overlap.
            return syncMutex.withLock {
                if (!isConnected) {
                    log.trace { "Cannot process sync queue: No internet connectivity." }
                    _status.update { SyncStatus.Offline }
                    return@withLock
                }

                _status.update { SyncStatus.Syncing }
                // A snapshot of the records allowed to sync now; records enqueued during the run
                // wait for a later run.
                val batch = _pendingChanges.value.filterValues { it.shouldSync }
                log.info { "Starting sync queue processing. Batch size: ${batch.size}." }
                val conflicts = batch.mapNotNull { (uiId, change) -> syncItem(uiId, change).first }

                _status.update {
                    // Reports success only if the whole queue is empty afterwards; failed, skipped
                    // or newly queued records give SyncError. For example, with 3 queued, 2 sent
                    // fine and 1 left in error, the status is SyncError carrying any SyncedItems
                    // from CREATEs among the 2.
                    if (_pendingChanges.value.isEmpty()) SyncStatus.SyncSuccess(conflicts)
                    else SyncStatus.SyncError(conflicts)
                }
                log.debug { "Sync queue processing finished. Final status: ${_status.value}" }
            }
        }

        override suspend fun processSyncResult(
            uiId: String,
            change: ChangeRecord<WriteType>,
            outcome: Outcome<*>
        ): Pair<SyncedItem?, Outcome<*>> {
            var conflict: SyncedItem? = null

            when (outcome) {
                is Outcome.ValidationError -> {
                    val errorMessage = outcome.errors.joinToString("; ") { it.detail }
                    val updatedChange = change.copy(state = ChangeState.PermanentError(errorMessage))
                    log.warn { "VALIDATION ERROR for item: $uiId. Error: $errorMessage" }
                    // The record is replaced only if the queue still holds exactly the one that
                    // was sent, so a change queued meanwhile for this uiId is kept.
                    _pendingChanges.update { if (it[uiId] == change) it + (uiId to updatedChange) else it }
                }

                is Outcome.Failure -> {
                    // onSyncFailure derives the record's next state from the exception, under the
                    // same compare-before-replace rule.
                    val updatedChange = change.onSyncFailure(outcome.exception)
                    log.warn { "SYNC FAILED for item: $uiId. New state: ${updatedChange.state}" }
                    _pendingChanges.update { if (it[uiId] == change) it + (uiId to updatedChange) else it }
                }

                is Outcome.SuccessEmpty,
                is Outcome.Success -> {
                    log.info { "SYNC SUCCESS for item: $uiId" }
                    // SuccessEmpty, or a Success with null data, adds nothing to _synced but still
                    // dequeues the change.
                    val remoteItem = (outcome as? Outcome.Success<ReadType>)?.data
                    if (remoteItem != null) {
                        val item = CacheItem.Synced(remoteItem)
                        // Keyed by the server id as a string, so an item created under a UUID
                        // reappears under a different uiId.
                        _synced.update { it + (item.uiId to item) }
                        log.debug { "Entity with id=${item.uiId} added to the synced list" }
                    }

                    // A change queued while a CREATE was in flight is itself a CREATE, so it goes with
                    // the sent one rather than creating the item a second time.
                    _pendingChanges.update { if (it[uiId] == change || change.operation is ChangeOperation.CREATE) it - uiId else it }

                    if (change.operation is ChangeOperation.CREATE && remoteItem != null) {
                        // Pairs the local uiId with the new server id so the old identity can be
                        // mapped to the new one; there is no pairing when the server returned no
                        // id.
                        remoteItem.id?.let { conflict = SyncedItem(uiId, it) }
                    }
                }
            }

            return conflict to outcome
        }
    }

    override suspend fun getItemLocal(uiId: String): CacheItem<ReadType>? {
        // Reads the merged map, so a queued local version is returned in preference to the synced
        // one.
        return _items.value[uiId]
    }

    override suspend fun create(
        entity: WriteType,
        tokenType: SessionTokenType,
        immediate: Boolean,
    ): Outcome<CacheItem.Local<ReadType>> = runIfStarted {
        // A fresh Local with a random UUID; the same uiId keys the CREATE record, so the returned
        // item matches the one later shown in all.
        val item = CacheItem.Local(convert(entity))
        if (authService.getLoggedInUserSession(tokenType) == null) return@runIfStarted Outcome.Failure(IllegalStateException("No valid user session"))
        commitChange(
            uiId = item.uiId, operation = ChangeOperation.CREATE(entity),
            itemIsSynced = false, itemIsNeverSynced = true, tokenType = tokenType,
        )
        Outcome.Success(item)
    }

    override suspend fun update(
        uiId: String,
        entity: WriteType,
        tokenType: SessionTokenType,
        immediate: Boolean,
    ): Outcome<CacheItem.Local<ReadType>> {
        return runIfFound(uiId) {
            if (authService.getLoggedInUserSession(tokenType) == null) return@runIfFound Outcome.Failure(IllegalStateException("No valid user session"))
            commitChange(it, ChangeOperation.UPDATE(entity), tokenType)
            // Keeps the existing uiId so the caller's item keeps its identity while the update is
            // pending.
            Outcome.Success(CacheItem.Local(convert(entity), uiId))
        }
    }

    override suspend fun delete(uiId: String, tokenType: SessionTokenType): Outcome<Unit> =
        runIfFound(uiId) {
            if (authService.getLoggedInUserSession(tokenType) == null) return@runIfFound Outcome.Failure(IllegalStateException("No valid user session"))
            // For an item only ever created locally, this removes its queued CREATE instead of
            // sending a delete.
            commitChange(it, ChangeOperation.DELETE(it.entity.id), tokenType)
            Outcome.Success(Unit)
        }

    private fun commitChange(
        item: CacheItem<ReadType>,
        operation: ChangeOperation<out WriteType>,
        tokenType: SessionTokenType,
    ) {
        commitChange(item.uiId, operation, item is CacheItem.Synced, item.isNeverSynced, tokenType)
    }

    internal fun commitChange(
        uiId: String,
        operation: ChangeOperation<out WriteType>,
        itemIsSynced: Boolean,
        itemIsNeverSynced: Boolean,
        tokenType: SessionTokenType,
    ) {
        // Without a session the change is dropped with only a warning, and no Outcome reports it.
        val userSession = authService.getLoggedInUserSession(tokenType)
        if (userSession == null) {
            log.warn { "No valid user session, cannot enqueue change." }
            return
        }

        log.info { "Performing local mutation: $operation for uiId=$uiId" }
        if (itemIsSynced) {
            // Removing the Synced entry leaves the queued record as the only source for this uiId
            // in _items.
            _synced.update { it - uiId }
        }

        when (operation) {
            is ChangeOperation.DELETE -> {
                // Nothing reached the server, so there is nothing to delete remotely and no record
                // is enqueued.
                if (itemIsNeverSynced) {
                    log.info { "Local-only item deleted before sync, removing from pending changes: $uiId" }
                    // The change record for creation is simply removed.
                    _pendingChanges.update { it - uiId }
                    return
                }
            }
            else -> {}
        }

        // An item that never reached the server still has to be created there
        val newOperation = if (itemIsNeverSynced) {
            // For example, with a create and then an update before any sync, the UPDATE becomes a
            // CREATE of the new entity. It replaces the earlier CREATE under the same uiId, so one
            // CREATE with the latest data is sent.
            ChangeOperation.CREATE(operation.entity!!)
        } else operation

        val change = ChangeRecord(
            uiId, newOperation,
            userSession.tokenType,
            userSession.userId,
        )

        log.info { "Enqueuing change: $operation for uiId $uiId" }
        _pendingChanges.update { it + (change.uiId to change) }
        // Sync starts asynchronously in scope, so the caller returns before any remote call is
        // made.
        scope.launch { syncService.processQueue() }
    }

    override suspend fun sync() {
        runIfStartedOrNull {
            // Unlike syncService.sync, this always goes through processQueue, even when the queue
            // is empty.
            syncService.processQueue()
        }
    }

    private suspend fun <R> runIfFound(
        uiId: String,
        block: (CacheItem<ReadType>) -> Outcome<R>,
    ): Outcome<R> = runIfStarted {
        // Looks up the merged map, so both Synced and queued Local items can be changed. A missing
        // uiId gives a NoSuchElementException failure without running block.
        _items.value[uiId]?.let { block(it) }
            ?: Outcome.Failure(NoSuchElementException("Item with id $uiId not found in cache"))
    }
}
