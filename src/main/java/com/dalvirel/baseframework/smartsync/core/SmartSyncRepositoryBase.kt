/*
 * Keeps a local cache of items in step with a remote read-only source, starting and stopping it as
 * the login session changes. `initialize` either starts once from the current session or follows a
 * login-state flow. In both cases a storage key is derived from `bindTo` and passed to `start`.
 * `start` opens storage, loads data, lets `refreshPolicy` decide on a first refresh, then reacts
 * to an hourly-plus-network ticker. Refreshes go through `refreshInternal` under `syncMutex`,
 * which moves `_status` through `Refreshing` to a success or error state. Reads wait briefly for
 * `_status` to leave `NotStarted` before running on the IO dispatcher, and `shutdown` undoes
 * `start` and calls `clearData`.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.NetworkState
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.SecondarySessionState
import com.dalvirel.baseframework.service.SessionState
import com.dalvirel.baseframework.service.UserSession
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Base class for Smart Sync repository implementations.
 *
 * This class handles the lifecycle (start/stop), structure and delegates the implementation of [executeRefresh].
 */
abstract class SmartSyncRepositoryBase<T : Identifiable>(
    protected open val remoteDataSource: ReadOnlyDataSource<T>,
    private val applicationScope: CoroutineScope,
    private val authService: AuthService,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val networkService: NetworkService,
    internal val bindTo: StorageScope,
    internal val refreshPolicy: RefreshPolicy = RefreshPolicy.NONE,
) : ReadOnlyRepository<T> {
    /**
     * Supplied by the subclass; `start` opens it with the derived key before any data is loaded,
     * and `shutdown` stops it.
     */
    protected abstract val storage: SmartSyncStorageCommon

    /**
     * A second `start` while this is true is ignored whatever its key; only `shutdown` resets it,
     * and `shutdown` on a stopped repository does nothing.
     */
    private var isStarted = false

    private var lifecycleJob: Job? = null

    open val syncService: SyncService? = null

    protected var userSession: UserSession? = null

    /**
     * Begins with an already cancelled Job, so anything launched here before `start` is cancelled
     * at once; `start` replaces it and `shutdown` cancels the replacement.
     */
    protected var scope = CoroutineScope(Job().also { it.cancel() })

    /**
     * Serializes `refreshInternal` and `stop`, so a stop waits for a running refresh to finish
     * before data is cleared; `close` calls `shutdown` without taking it.
     */
    protected val syncMutex = Mutex()

    companion object {
        /**
         * The time to wait for the repository to be started before running an operation.
         */
        private const val STARTUP_TIMEOUT_MS = 500L

        internal val PERIODIC_SYNC_INTERVAL: Duration = 1.toDuration(DurationUnit.HOURS)
    }

    /**
     * `NotStarted` here is what `runIfStartedOrNull` waits to see change, so any other status lets
     * public reads proceed.
     */
    protected val _status = MutableStateFlow<SyncStatus>(SyncStatus.NotStarted)

    /**
     * A flow that ticks every [PERIODIC_SYNC_INTERVAL] and when the network state changes.
     */
    private val periodicConnectedTicker: Flow<Boolean> =
        combine(
            flow {
                // Emit immediately so the first sync runs at start.
                emit(Unit)
                // `combine` emits once both sources have emitted, then again on every tick or
                // network change, each time carrying the latest connectivity as a Boolean.
                while (true) {
                    delay(PERIODIC_SYNC_INTERVAL)
                    emit(Unit)
                }
            },
            networkService.networkState,
        ) { _, networkState ->
            networkState == NetworkState.CONNECTED_WITH_INTERNET
        }

    override val syncStatus: StateFlow<SyncStatus> = _status.asStateFlow()

    /**
     * Falls back to `DeferredId.None` while no session is held.
     */
    protected val loggedUserId: DeferredId get() = userSession?.userId ?: DeferredId.None

    fun initialize(bootstrapMode: Boolean = false) {
        if (bootstrapMode) {
            // Reads the current session once; `start` in bootstrap mode only opens storage and
            // sets `Idle`, with no refresh, ticker or session tracking, and nothing starts if the
            // key is null.
            val session = authService.getLoggedInUserSession(bindTo.toSessionTokenType())
            key(bindTo, session?.organizationId, session?.userId)?.let { start(it, true) }
        } else {
            // Handlers for successive session emissions run under this lock, one at a time.
            val mutex = Mutex()
            // `PERSON` storage follows the secondary login, every other scope the primary one.
            lifecycleJob = when (bindTo) {
                StorageScope.PERSON -> authService.secondaryLoginStateFlow
                else -> authService.primaryLoginStateFlow
            }
                .onEach { provider ->
                    mutex.withLock {
                        when (provider) {
                            is SessionState.ProctorLoggedIn -> {
                                userSession = provider.userSession
                                // No user id is passed, so under `PERSON` the key comes from the
                                // default `DeferredId.None`; under `ORGANIZATION` a null
                                // organization id gives a null key and stops the repository.
                                key(bindTo, provider.userSession.organizationId)?.let {
                                    start(it)
                                } ?: run {
                                    log.error { "Cannot start repository: no organization ID." }
                                    stop()
                                }
                            }

                            is SecondarySessionState -> {
                                userSession = provider.userSession
                                // No organization id is passed, so under `ORGANIZATION` this key
                                // is null and the repository is stopped.
                                key(bindTo, userId = provider.userSession.userId)?.let {
                                    start(it)
                                } ?: stop()
                            }

                            null -> {
                                // Stops before clearing the session, so `clearData` still runs
                                // with the previous `userSession` set.
                                stop()
                                userSession = null
                            }
                        }
                    }
                }
                .launchIn(applicationScope)
        }
    }

    private fun start(key: String, bootstrapMode: Boolean = false) {
        if (isStarted) return
        isStarted = true
        storage.start(key)
        if (!bootstrapMode) {
            // A fresh child Job of the application context, so cancelling it in `shutdown` ends
            // only this repository's work.
            scope = CoroutineScope(applicationScope.coroutineContext + Job())
            log.info { "SmartSyncRepository with key '${storage.key}' started for $key." }
            scope.launch {
                initializeData()
                // Seeds the policy with the stored refresh time, or 0 when none was saved.
                refreshPolicy.onRefreshSucceeded(storage.loadLastRefreshTimestamp() ?: 0L)
                syncService?.start()
                // A soft session (secondary session active offline) skips the start-up refresh.
                if (!isSoftSession()) refreshPolicy.executeOnStart { refreshInternal(refreshPolicy.pageSize) }
                // Only `NotStarted` becomes `Idle`, so a status left by the start-up refresh
                // (`Offline`, `RefreshSuccess`, `RefreshError`) is kept.
                if (_status.value == SyncStatus.NotStarted) {
                    _status.value = SyncStatus.Idle
                }

                periodicConnectedTicker.onEach {
                    if (!it) {
                        _status.update { SyncStatus.Offline }
                    } else {
                        // Only `Offline` is reset here; other statuses survive reconnection until
                        // the next refresh changes them.
                        if (_status.value == SyncStatus.Offline) {
                            _status.update { SyncStatus.Idle }
                        }
                        if (!isSoftSession()) refreshPolicy.executePeriodically { refreshInternal(refreshPolicy.pageSize) }
                        syncService?.sync()
                    }
                }.launchIn(scope)
            }
        } else {
            // Bootstrap mode goes straight to `Idle` so reads waiting in `runIfStartedOrNull`
            // proceed.
            _status.value = SyncStatus.Idle
        }
    }

    /**
     * Stops the repository, cancelling jobs based on the internal scope and clearing all data.
     */
    internal suspend fun stop() {
        syncMutex.withLock {
            shutdown()
        }
    }

    override fun close() {
        shutdown()
        // Cancelling the lifecycle job means later login changes no longer restart the repository.
        lifecycleJob?.cancel()
        lifecycleJob = null
    }

    private fun shutdown() {
        if (!isStarted) return
        isStarted = false
        // Resetting to `NotStarted` makes later reads wait and then fail with "Repository is not
        // started."
        _status.value = SyncStatus.NotStarted
        syncService?.stop()
        storage.stop()
        // Ends the ticker and any start-up work launched in this scope.
        scope.cancel()
        clearData()
        log.info { "SmartSyncRepository for key '${storage.key}' stopped." }
    }

    protected open suspend fun initializeData() {}

    /**
     * Reads the local cache first; the server is consulted only when online, the item is not
     * `CacheItem.Local`, and either `forceRefresh` is set or the item is missing with
     * `fetchIfMissing` set.
     */
    override suspend fun getItem(
        uiId: String,
        forceRefresh: Boolean,
        fetchIfMissing: Boolean,
    ): Outcome<CacheItem<T>> = runIfStarted {
        // Fetch the item from local cache
        var item = getItemLocal(uiId)
        // Determine if we need to fetch from server
        val needsServerFetch =
            isConnected &&
                item !is CacheItem.Local &&
                (forceRefresh || (fetchIfMissing && item == null))
        // Perform server fetch if needed
        if (needsServerFetch) {
            // An id that does not parse as a Long, such as "abc", skips the server and returns the
            // cached item or a failure.
            val uiIdLong = uiId.toLongOrNull()
            if (uiIdLong != null) {
                val serverResult = remoteDataSource.getById(uiIdLong)
                when (serverResult) {
                    is Outcome.Success -> {
                        // On a fetch failure only a warning is logged, and the local item,
                        // possibly null, is returned.
                        onStoreRemoteItem(serverResult.data)
                        item = CacheItem.Synced(serverResult.data)
                    }

                    else -> log.warn { "Force refresh failed for $uiId" }
                }
            }
        }
        // Return item if found, or failure if not found and still null
        item?.let {
            Outcome.Success(it)
        } ?: Outcome.Failure(NoSuchElementException("Item with id $uiId not found in cache"))
    }

    override suspend fun refresh(overridePolicy: Boolean): Outcome<Unit> = runIfStarted {
        val status = _status.value
        // Rejected while a refresh runs or offline; without `overridePolicy` the policy's periodic
        // rule decides whether `refreshInternal` runs at all.
        if (status is SyncStatus.Refreshing || status == SyncStatus.Offline) {
            return@runIfStarted Outcome.Failure(IllegalStateException("State is $status, cannot refresh now."))
        }
        if (overridePolicy) {
            refreshInternal(refreshPolicy.pageSize)
        } else {
            refreshPolicy.executePeriodically {
                refreshInternal(refreshPolicy.pageSize)
            }
        }
        Outcome.Success(Unit)
    }

    internal suspend fun refreshInternal(pageSize: Int) {
        syncMutex.withLock {
            // Offline is checked under the lock, so the status becomes `Offline` without calling
            // `executeRefresh`.
            if (!isConnected) {
                _status.update { SyncStatus.Offline }
                log.warn { "Cannot refresh now: offline state." }
                return
            }
            log.info { "Remote refresh triggered." }
            _status.update { SyncStatus.Refreshing() }
            val result = executeRefresh(pageSize)
            _status.update {
                if (result is Outcome.Success) {
                    val now = System.currentTimeMillis()
                    // The timestamp is saved and reported to the policy only on success, so a
                    // failed refresh leaves the policy's last success time unchanged.
                    storage.saveLastRefreshTimestamp(now)
                    refreshPolicy.onRefreshSucceeded(now)
                    SyncStatus.RefreshSuccess
                } else {
                    log.warn { "Refresh failed: $result" }
                    SyncStatus.RefreshError
                }
            }
        }
    }

    protected open suspend fun onStoreRemoteItem(entity: T) {}

    protected open suspend fun getItemLocal(uiId: String): CacheItem<T>? = null

    /**
     * Performs the actual remote refresh; any `Outcome` other than `Success` is recorded as
     * `RefreshError`.
     */
    protected abstract suspend fun executeRefresh(pageSize: Int): Outcome<*>

    protected open fun clearData() {}

    /**
     * Executes the given block if the repository's initialization completed, otherwise returns null.
     * Waits at most [STARTUP_TIMEOUT_MS] for the repository to start.
     */
    protected suspend fun <R> runIfStartedOrNull(block: suspend () -> R): R? {
        // Returns at once if the status already differs from `NotStarted`, otherwise gives up
        // after 500 ms and returns null.
        withTimeoutOrNull(STARTUP_TIMEOUT_MS) {
            _status.first { it != SyncStatus.NotStarted }
        } ?: return null
        // The block always runs on the IO dispatcher, whichever context called.
        return withContext(Dispatchers.IO) { block() }
    }

    /**
     * Executes the given block if the repository's initialization completed, otherwise returns a failure.
     * Waits at most [STARTUP_TIMEOUT_MS] for the repository to start.
     */
    protected suspend fun <R> runIfStarted(block: suspend () -> Outcome<R>): Outcome<R> =
        runIfStartedOrNull(block)
            ?: Outcome.Failure(IllegalStateException("Repository is not started."))

    /**
     * Reads the current network value each time; nothing is cached.
     */
    protected val isConnected: Boolean
        get() = NetworkState.CONNECTED_WITH_INTERNET == networkService.networkState.value

    /**
     * Whether the user's session is soft, i.e. the secondary session is active offline.
     */
    internal suspend fun isSoftSession(): Boolean =
        authService.secondaryLoginStateFlow.first() is SecondarySessionState.ActiveOffline

    /**
     * For example, `GLOBAL` gives "global", `ORGANIZATION` with id 42 gives "org42" and with null
     * gives null, and `PERSON` with a null user id gives null.
     */
    private fun key(storageScope: StorageScope, orgId: Long? = null, userId: DeferredId? = DeferredId.None) = when (storageScope) {
        StorageScope.PERSON -> userId?.toStorageKey(offlineIdentityMap, "user")
        StorageScope.GLOBAL -> "global"
        StorageScope.ORGANIZATION -> orgId?.let { "org$it" }
    }
}
