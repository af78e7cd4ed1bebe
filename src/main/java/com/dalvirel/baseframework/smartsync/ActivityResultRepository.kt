package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.LeaderboardUser
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.network.ActivityResultApi
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.DeviceService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.service.PersonService
import com.dalvirel.baseframework.service.TemporalTokenService
import com.dalvirel.baseframework.smartsync.core.AdvancedCRUDRepositoryImpl
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.RefreshPolicy
import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.toConflictInfo
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap
import com.dalvirel.baseframework.smartsync.infra.SyncStateService
import com.dalvirel.baseframework.smartsync.infra.isSyncAllowed
import kotlin.time.Duration.Companion.hours
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow

/**
 * Entry point for the history & leaderboard scores of activity settings.
 * Lazily creates one [AdvancedCRUDRepositoryImpl] per activity setting: it reads the setting's
 * scores from the server and queues saved activity results, shown as scores until they are synced.
 */
class ActivityResultRepository(
    private val scope: CoroutineScope,
    private val authService: AuthService,
    private val identityMap: OfflineIdentityMap,
    private val networkService: NetworkService,
    private val activityResultApi: ActivityResultApi,
    private val temporalTokenService: TemporalTokenService,
    private val syncStateService: SyncStateService,
    private val personService: PersonService,
    private val deviceService: DeviceService,
) {
    /**
     * Keyed by the setting id. Access only while holding reposLock.
     */
    private val repos = mutableMapOf<DeferredId, AdvancedRepository<ActivityResultScore, ActivityResult>>()
    private val reposLock = Any()

    fun allScores(settingId: DeferredId): Flow<List<CacheItem<ActivityResultScore>>> = getRepo(settingId).all

    fun status(settingId: DeferredId): Flow<SyncStatus> = getRepo(settingId).syncStatus

    suspend fun refresh(settingId: DeferredId, overridePolicy: Boolean = true): Outcome<Unit> =
        getRepo(settingId).refresh(overridePolicy)

    /**
     * The result is queued in the repository of its own activity setting.
     */
    suspend fun create(activityResult: ActivityResult, token: SessionTokenType): Outcome<CacheItem<ActivityResultScore>> =
        getRepo(activityResult.activitySettingId).create(activityResult, token)

    fun hasLeaderboard(settingId: DeferredId): Boolean = HlMetadataStore.getHasLeaderboard(settingId)

    fun getUserAverage(userId: Long, settingId: DeferredId): AverageScore? = HlMetadataStore.getAverages(settingId)[userId]

    /**
     * The whole lookup-and-build runs under reposLock, so every caller of a setting gets the same
     * repository, initialized once.
     */
    fun getRepo(settingId: DeferredId): AdvancedRepository<ActivityResultScore, ActivityResult> =
        synchronized(reposLock) {
            repos.getOrPut(settingId) {
                val source = ActivityResultRemoteSource(activityResultApi, settingId, identityMap) { toScore(it) }
                AdvancedCRUDRepositoryImpl(
                    readSerializer = ActivityResultScore.serializer(),
                    writeSerializer = ActivityResult.serializer(),
                    convert = { toScore(it) },
                    remoteServer = source,
                    applicationScope = scope,
                    authService = authService,
                    offlineIdentityMap = identityMap,
                    networkService = networkService,
                    cacheTokenService = temporalTokenService,
                    bindTo = StorageScope.ORGANIZATION,
                    refreshPolicy = RefreshPolicy(periodicInterval = 6.hours),
                    // The same storage the bulk setup (ActivityResultSetupService) prefills.
                    keyQualifier = settingId.settingQualifier(identityMap),
                    onPendingStateChanged = { hasPending, pending, user ->
                        user.organizationId?.let { organizationId ->
                            syncStateService.updateSyncState(
                                orgId = organizationId,
                                repo = RepoDescriptor(RepoType.ActivityResult(settingId), user.userId),
                                isPending = hasPending,
                                conflicts = pending.toConflictInfo { (it as? ActivityResult)?.personId?.toUiId }
                            )
                        }
                    },
                    syncAllowed = { deviceService.isSyncAllowed() }
                ).apply {
                    initialize()
                    // Results wait for their person and setting to reach the server, so each
                    // resolution runs the queue again.
                    identityMap.addOnResolutionListener(setOf(RepoType.Person, RepoType.ActivitySettings())) {
                        sync()
                    }
                }
            }
        }

    /**
     * A result shown as a score: the person is looked up for the leaderboard names; an unknown
     * person leaves them empty.
     */
    private suspend fun toScore(result: ActivityResult): ActivityResultScore {
        val person = (personService.getPerson(result.personId.toUiId) as? Outcome.Success)?.data?.entity
        return ActivityResultScore(
            id = result.id,
            score = result.getScoreValue(),
            insertedAt = result.createdAt ?: System.currentTimeMillis(),
            orgId = result.userOrgId,
            user = LeaderboardUser(result.personId, person?.firstName ?: "", person?.friendlyUsername ?: "")
        )
    }
}
