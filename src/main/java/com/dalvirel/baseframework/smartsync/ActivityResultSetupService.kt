/*
 * Prefills local score storage for activity-result settings from one bulk fetch. setup fetches
 * every score in the token type's coroutine context, keys the scores by setting, and drops
 * settings that HlMetadataStore already has. For each remaining setting it builds a throwaway
 * SmartSyncRepositoryBase whose refresh writes the prefetched scores into SmartSqlStorage under a
 * per-setting key qualifier. Each repository is initialized, refreshed and closed in turn, and its
 * syncStatus decides whether that setting succeeded. Metadata is saved for the whole batch only
 * when every setting succeeded, so settings from a failed batch are picked up again by the next
 * call.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.ActivityResultApi
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.NetworkService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.DependencyNotReadyException
import com.dalvirel.baseframework.smartsync.core.SmartSqlStorage
import com.dalvirel.baseframework.smartsync.core.SmartSyncRepositoryBase
import com.dalvirel.baseframework.smartsync.core.StorageScope
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.smartsync.core.deferredId
import com.dalvirel.baseframework.smartsync.core.fakeDataSource
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap

import kotlin.text.toLongOrNull

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.withContext


/**
 * Prefills the history & leaderboard storage of activity-result settings from a bulk endpoint.
 */
class ActivityResultSetupService(
    private val applicationScope: kotlinx.coroutines.CoroutineScope,
    private val authService: AuthService,
    private val offlineIdentityMap: OfflineIdentityMap,
    private val networkService: NetworkService,
    private val api: ActivityResultApi
) {

    /**
     * Fetches all scores and prefills the storage of every setting that is not stored yet.
     * Returns whether all settings were set up.
     */
    suspend fun setup(
        tokenType: SessionTokenType,
        onProgress: ((String) -> Unit)? = null
    ): Boolean {
        log.info { "Starting ActivityResult bulk setup for $tokenType" }
        val ctx = tokenType.context()

        // Fetch ALL scores in ONE request
        val result = withContext(ctx) {
            api.getAllScores().outcome()
        }

        // Any outcome other than Success ends setup here with false, before any storage or
        // metadata is written.
        if (result !is Outcome.Success) {
            log.warn { "Bulk fetch failed: $result" }
            return false
        }

        // Endpoint keys are strings: a non-numeric key such as "abc" becomes null before
        // deferredId(), while "42" becomes 42. A setting whose idOrNull is null later makes
        // executeRefresh return a DependencyNotReadyException failure.
        val allScores = result.data.mapKeys { it.key.toLongOrNull().deferredId() }

        // Only keep settings that have no stored metadata yet
        val newSettings = allScores.filter { (settingId, _) ->
            !HlMetadataStore.exists(settingId)
        }

        log.info { "Fetched ${newSettings.size} settings from bulk endpoint" }

        // Prefill each repository individually; stops at the first failure
        val success = newSettings.all { (settingId, leaderboard) ->
            onProgress?.invoke("Loading History & Leaderboard (as=${settingId.idOrNull})...")

            val ok = createSetupRepo(settingId, leaderboard.scores).use { repo ->
                repo.initialize(true)
                repo.refresh()
                // Success is read from syncStatus after refresh, and anything other than
                // RefreshSuccess counts as a failure. use closes the repository either way.
                repo.syncStatus.value == SyncStatus.RefreshSuccess
            }

            if (!ok) {
                log.warn { "Setup failed for setting $settingId" }
            }
            ok
        }

        log.debug { "Saving lateral metadata in bulk mode" }
        if (success) {
            // Because all() short-circuits, settings after a failed one are never prefilled in
            // this run. Saving nothing on failure keeps every one of them out of HlMetadataStore,
            // so the next setup retries them.
            HlMetadataStore.saveBulk(newSettings)
        }

        return success
    }

    private fun createSetupRepo(
        settingId: DeferredId,
        scores: List<ActivityResultScore>
    ) = object : SmartSyncRepositoryBase<ActivityResultScore>(
        remoteDataSource = fakeDataSource(),
        applicationScope = applicationScope,
        authService = authService,
        offlineIdentityMap = offlineIdentityMap,
        networkService = networkService,
        bindTo = StorageScope.ORGANIZATION,
    ) {
        // The read and write types are the same, so convert is the identity. The key qualifier
        // comes from settingQualifier, which passes "setting" to toStorageKey, so each setting
        // gets its own storage.
        override val storage = SmartSqlStorage<ActivityResultScore, ActivityResultScore>(
            readSerializer = ActivityResultScore.serializer(),
            writeSerializer = ActivityResultScore.serializer(),
            convert = { it },
            keyQualifier = settingId.settingQualifier(offlineIdentityMap = offlineIdentityMap)
        )

        // Nothing reads through this repository, so all emits a single empty list.
        override val all: Flow<List<CacheItem<ActivityResultScore>>> = flowOf(emptyList())

        override suspend fun executeRefresh(pageSize: Int): Outcome<List<ActivityResultScore>> {
            val key = settingId.idOrNull
                ?: return Outcome.Failure(DependencyNotReadyException())

            storage.upsertSyncedEntities(scores)
            log.debug { "Setup refresh: ${scores.size} items for setting $key" }
            return Outcome.Success(scores)
        }
    }
}
