package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.ActivityResultApi
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.DependencyNotReadyException
import com.dalvirel.baseframework.smartsync.core.notImplemented
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap

/**
 * Remote source for syncing activity results (scores) to the server.
 *
 * @property api The API client used for syncing scores.
 * @property settingId The activity setting ID for the scores.
 * @property offlineIdentityMap The offline identity map for ID mapping.
 * @property convert The mapper logic for converting/calculating ActivityResultScore.
 */
internal class ActivityResultRemoteSource(
    private val api: ActivityResultApi,
    val settingId: DeferredId,
    private val offlineIdentityMap: OfflineIdentityMap,
    val convert: suspend (ActivityResult) -> ActivityResultScore
) : AdvancedRemoteSource<ActivityResultScore, ActivityResult> {

    /**
     * Fetches all activity result scores for the activity setting.
     * @param personId The person ID (not used).
     * @param onProgress Callback for progress updates.
     * @return Outcome containing list of ActivityResultScore on success, or a Failure.
     */
    override suspend fun getAll(
        personId: Long?,
        onProgress: (Int, Int) -> Unit
    ): Outcome<List<ActivityResultScore>> {
        val resolvedSettingId = settingId.resolved(offlineIdentityMap)
        // Any id that is not yet Synced fails early, because the score request needs the server
        // id.
        if (resolvedSettingId !is DeferredId.Synced) {
            return Outcome.Failure(DependencyNotReadyException())
        }
        val apiResult = api.getScores(resolvedSettingId.id)
        return apiResult.outcome().convert {
            // Metadata is stored under the original deferred settingId, not the resolved one.
            HlMetadataStore.saveMetadata(settingId, it)
            it.scores
        }
    }

    /**
     * Saves a new activity result score to the server.
     * @param entity The ActivityResult to sync.
     * @return Outcome containing the saved ActivityResultScore on success, or a Failure.
     */
    override suspend fun create(entity: ActivityResult): Outcome<ActivityResultScore> {
        // Both ids are resolved through the identity map and written back onto the entity, so the
        // caller's object is changed and the save payload carries the resolved ids.
        entity.personId = entity.personId.resolved(offlineIdentityMap)
        entity.activitySettingId = entity.activitySettingId.resolved(offlineIdentityMap)
        // Only still-unsynced ids block the save, and the API is never called in that case.
        if (entity.personId is DeferredId.UnSynced || entity.activitySettingId is DeferredId.UnSynced) {
            return Outcome.Failure(DependencyNotReadyException())
        }

        val apiResult = api.save(entity)
        // The server response is turned into an ActivityResultScore by the injected convert
        // function.
        return apiResult.outcome().convert { convert(it) }
    }

    /**
     * Updates an existing activity result score on the server.
     * Not implemented.
     * @return [notImplemented] Result indicating this method is not implemented.
     */
    override suspend fun update(entity: ActivityResult) = notImplemented

    /**
     * Deletes an activity result score from the server.
     * Not implemented.
     * @return [notImplemented] Result indicating this method is not implemented.
     */
    override suspend fun delete(id: Long) = notImplemented
}
