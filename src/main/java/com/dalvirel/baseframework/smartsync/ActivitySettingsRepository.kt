/*
 * Routes Activity Settings reads and writes to one cached repository per activity type and session
 * token pair. Each repository is built on first use under a lock and kept for the life of this
 * object. Every public method resolves that repository first, and ActivityType.INVALID resolves to
 * none. In that case reads fall back to an empty list or Idle, the nullable suspend calls return
 * null, and writes return a Failure. Create and update copy the entity's assets to local storage
 * before handing it on. A new repository is initialized, re-syncs when Person offline ids resolve,
 * and registers its synced items with the offline identity map.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.network.ActivitySettingsApi
import com.dalvirel.baseframework.service.AssetUploaderService
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.smartsync.core.AdvancedCRUDRepositoryImpl
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.toConflictInfo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.smartsync.infra.isSyncAllowed

import kotlin.time.DurationUnit
import kotlin.time.toDuration

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * Entry point for Activity Settings.
 * Lazily creates one [AdvancedCRUDRepositoryImpl] per [ActivityType] and [SessionTokenType]
 * pair, and copies assets to local storage before handing writes off to that repository.
 */
class ActivitySettingsRepository(
    private val applicationScope: CoroutineScope,
    private val authService: AuthService,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val networkService: NetworkService,
    private val cacheTokenService: TemporalTokenService,
    private val api: ActivitySettingsApi,
    private val assetUploader: AssetUploaderService,
    private val syncStateService: SyncStateService,
    private val deviceService: DeviceService
) {
    /**
     * Built once from the shared services and used only by setup, so setup does not depend on any
     * per-type repository existing.
     */
    private val setupService = ActivitySettingsSetupService(
        applicationScope,
        authService,
        offlineIdentityMap,
        networkService,
        api
    )

    /**
     * Only read or written inside synchronized(reposLock) in repository, so concurrent first calls
     * for the same key share one instance and attach its listeners only once.
     */
    private val repos = mutableMapOf<ActivitySettingsRepoKey, AdvancedRepository<ActivitySettings, ActivitySettings>>()
    private val reposLock = Any()

    /**
     * An invalid type gives a flow that emits a single empty list rather than null, so collectors
     * need no null check.
     */
    fun all(type: ActivityType, token: SessionTokenType): Flow<List<CacheItem<ActivitySettings>>> {
        return getOrCreate(type, token)?.all ?: flowOf(emptyList())
    }

    /**
     * For an invalid type the caller sees a constant Idle status and never a pending or error
     * state.
     */
    fun syncStatus(type: ActivityType, token: SessionTokenType): Flow<SyncStatus> {
        return getOrCreate(type, token)?.syncStatus ?: flowOf(SyncStatus.Idle)
    }

    /**
     * Runs on the token's coroutine context; a null result means the type was INVALID, otherwise
     * it is the repository's own Outcome.
     */
    suspend fun refresh(type: ActivityType, token: SessionTokenType): Outcome<Unit>? = withContext(token.context()) {
        getOrCreate(type, token)?.refresh()
    }

    suspend fun getItem(
        type: ActivityType,
        token: SessionTokenType,
        uiId: String,
        fetchIfMissing: Boolean = true
    ): Outcome<CacheItem<ActivitySettings>>? = withContext(token.context()) {
        // fetchIfMissing is passed straight through, and its default of true lets the repository
        // go beyond its cached item when the uiId is not cached.
        getOrCreate(type, token)?.getItem(uiId, fetchIfMissing = fetchIfMissing)
    }

    suspend fun create(
        type: ActivityType,
        token: SessionTokenType,
        entity: ActivitySettings
    ): Outcome<CacheItem<ActivitySettings>> {
        // The repository is resolved before any asset work, so an INVALID type fails without
        // copying files.
        val repo = getOrCreate(type, token)
            ?: return Outcome.Failure(IllegalArgumentException("Invalid activity type: $type"))
        // The copy finishes before repo.create is called; if it throws, create is never reached
        // and nothing is queued.
        assetUploader.copyAssetsToLocalStorage(
            entity.assets
        )
        return repo.create(entity, token)
    }

    suspend fun update(
        type: ActivityType,
        token: SessionTokenType,
        uiId: String,
        entity: ActivitySettings
    ): Outcome<CacheItem<ActivitySettings>> {
        val repo = getOrCreate(type, token)
            ?: return Outcome.Failure(IllegalArgumentException("Invalid activity type: $type"))
        assetUploader.copyAssetsToLocalStorage(
            entity.assets
        )
        // Like create, update sees the entity only after its assets have been copied locally.
        return repo.update(uiId, entity, token)
    }

    suspend fun delete(type: ActivityType, token: SessionTokenType, uiId: String): Outcome<Unit> {
        // Unlike create and update, delete touches no assets and only forwards the uiId and token.
        val repo = getOrCreate(type, token)
            ?: return Outcome.Failure(IllegalArgumentException("Invalid activity type: $type"))
        return repo.delete(uiId, token)
    }

    /**
     * Returns null for an INVALID type and, unlike refresh and getItem, does not switch to the
     * token's context.
     */
    suspend fun sync(type: ActivityType, token: SessionTokenType): Unit? {
        return getOrCreate(type, token)?.sync()
    }

    /**
     * Hands out the same cached instance the other methods use, so callers share its cache and
     * sync state.
     */
    fun getRepo(
        type: ActivityType,
        token: SessionTokenType
    ): AdvancedRepository<ActivitySettings, ActivitySettings>? {
        return getOrCreate(type, token)
    }

    suspend fun setup(
        token: SessionTokenType,
        onProgress: ((String) -> Unit)? = null,
    ): Boolean{
        // Returns whatever the setup service reports; no per-type repository is created here.
        return setupService.setup(token, onProgress)
    }

    private fun getOrCreate(type: ActivityType, token: SessionTokenType): AdvancedRepository<ActivitySettings, ActivitySettings>? {
        val key = keyOrNull(type, token) ?: return null
        return repository(key)
    }

    private fun keyOrNull(type: ActivityType, token: SessionTokenType): ActivitySettingsRepoKey? {
        // INVALID is the only type rejected, so every other type gets a key, and with it a
        // repository.
        val validType = type.takeUnless { it == ActivityType.INVALID } ?: return null
        return ActivitySettingsRepoKey(validType, token)
    }

    /**
     * Both the lookup and the construction run inside the lock, so a slow construction blocks
     * other keys until it finishes.
     */
    private fun repository(key: ActivitySettingsRepoKey): AdvancedRepository<ActivitySettings, ActivitySettings> {
        return synchronized(reposLock) {
            repos.getOrPut(key) {
                // The remote source is scoped to the key's activity type, while the api and
                // identity map are shared by all repositories.
                val source = ActivitySettingsRemoteSource(key.activityType, api, offlineIdentityMap)

                // A SECONDARY token binds storage to PERSON scope and every other token to
                // ORGANIZATION. Data refreshes on start and every six hours with the key's token.
                // keyQualifier is the lowercased type name, and a pending-state callback is wired
                // only for SECONDARY.
                val impl = AdvancedCRUDRepositoryImpl<ActivitySettings, ActivitySettings>(
                    readSerializer = ActivitySettings.serializer(),
                    writeSerializer = ActivitySettings.serializer(),
                    convert = { it }, // Identity transform
                    remoteServer = source,
                    applicationScope = applicationScope,
                    authService = authService,
                    offlineIdentityMap = offlineIdentityMap,
                    networkService = networkService,
                    cacheTokenService = cacheTokenService,
                    bindTo = if (key.token == SessionTokenType.SECONDARY) StorageScope.PERSON else StorageScope.ORGANIZATION,
                    refreshPolicy = RefreshPolicy(
                        refreshOnStart = true,
                        periodicInterval = 6.toDuration(DurationUnit.HOURS),
                        tokenType = key.token
                    ),
                    keyQualifier = key.activityType.name.lowercase(),
                    onPendingStateChanged = if (key.token == SessionTokenType.SECONDARY) {
                        { hasPending, pending, user ->
                            log.trace { "onPendingStateChanged called: $hasPending" }
                            // Without an organizationId on the user the sync state is left
                            // unchanged, since updateSyncState needs an org id.
                            user.organizationId?.let { organizationId ->
                                val repoType = RepoDescriptor(
                                    repoType = RepoType.ActivitySettings(key.activityType),
                                    userId = user.userId
                                )
                                log.trace { "marking SyncStateService entry: $repoType" }
                                // Conflicts are keyed by the entity's user's toUiId; pending items
                                // that are not ActivitySettings map to a null key.
                                syncStateService.updateSyncState(
                                    orgId = organizationId,
                                    repo = repoType,
                                    isPending = hasPending,
                                    conflicts = pending.toConflictInfo { (it as? ActivitySettings)?.user?.toUiId }
                                )
                            }
                        }
                    } else null,
                    syncAllowed = { deviceService.isSyncAllowed() }
                ).apply {
                    // initialize runs before the listeners below are attached, all while the lock
                    // is still held.
                    initialize()

                    // Listen for any OfflineId to UiId resolution events globally for Persons.
                    offlineIdentityMap.addOnResolutionListener(
                        setOf(
                            RepoType.Person
                        )
                    ) {
                        // Any resolution of a Person offline id triggers a full sync of this
                        // repository, whichever activity type it serves.
                        sync()
                    }

                    // Register every synced item with the offline identity map
                    syncStatus
                        .onEach { status ->
                            status.syncedItems().forEach { item ->
                                offlineIdentityMap.register(item, RepoType.ActivitySettings())
                            }
                        }.launchIn(applicationScope)
                }
                // getOrPut stores this instance under the key, so later calls skip construction
                // and listener setup.
                impl
            }
        }
    }

    /**
     * Runs block with the resolved repository, or returns the same Failure that create, update and
     * delete build. Because it is inline, the block may call suspend functions when it is used
     * from a suspend caller.
     */
    private inline fun <R> withRepository(
        type: ActivityType,
        token: SessionTokenType,
        block: (AdvancedRepository<ActivitySettings, ActivitySettings>) -> Outcome<R>
    ): Outcome<R> {
        val repo = getOrCreate(type, token)
        return if (repo == null) {
            Outcome.Failure(IllegalArgumentException("Invalid activity type: $type"))
        } else {
            block(repo)
        }
    }
}
