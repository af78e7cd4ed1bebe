/*
 * Bridges sync operations for one activity type's settings to ActivitySettingsApi, wrapping each
 * API response in an Outcome. Fetching all settings drops ActivitySettingsInvalid entries, then
 * downloads assets for the remaining ones and reports progress. Create and update first resolve
 * the entity's user through OfflineIdentityMap. They fail with DependencyNotReadyException while
 * that user is still unsynced. Otherwise they save and upload assets through AssetHelper, and a
 * failed upload after a create deletes the new record.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsInvalid
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.onSuccessAsync
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.model.result.outcomeEmpty
import com.dalvirel.baseframework.network.ActivitySettingsApi
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.DeferredId
import com.dalvirel.baseframework.smartsync.core.DependencyNotReadyException
import com.dalvirel.baseframework.smartsync.infra.OfflineIdentityMap

internal class ActivitySettingsRemoteSource(
    private val activityType: ActivityType,
    private val api: ActivitySettingsApi,
    private val offlineIdentityMap: OfflineIdentityMap
) : AdvancedRemoteSource<ActivitySettings, ActivitySettings> {

    /**
     * personId is not used here, so every call fetches all settings for the constructor's
     * activityType.
     */
    override suspend fun getAll(
        personId: Long?,
        onProgress: PageProgress
    ): Outcome<List<ActivitySettings>> = api.getAll(activityType).outcome()
        .convert { models ->
            models.filterNot { it is ActivitySettingsInvalid }
        }
        .onSuccessAsync { models ->
            AssetHelper.download(models, onProgress)
        }

    override suspend fun getById(id: Long): Outcome<ActivitySettings> = api.get(id).outcome()

    override suspend fun create(entity: ActivitySettings): Outcome<ActivitySettings> {
        entity.user = entity.user.resolved(offlineIdentityMap)
        // Stops before any API call, so nothing is sent that still refers to an offline-only user.
        if (entity.user is DeferredId.UnSynced) {
            return Outcome.Failure(DependencyNotReadyException())
        }
        val outcome = api.save(entity).outcome()
        if (outcome is Outcome.Success) {
            // hasLeaderboard is nullable, so only an explicit true requests a leaderboard, and
            // only when the server returned an id.
            if (entity.hasLeaderboard == true) {
                outcome.data.id?.let { api.createLeaderboard(it) }
            }
            // The server-assigned id is written onto entity before AssetHelper.upload receives it,
            // and the method returns the upload outcome rather than the save outcome.
            entity.id = outcome.data.id
            val uploadResult = AssetHelper.upload(entity)
            if (uploadResult is Outcome.Failure) {
                // Remove the created entry again when its assets could not be uploaded
                api.delete(outcome.data.id ?: -1)
            }
            return uploadResult
        }
        return outcome
    }

    override suspend fun update(entity: ActivitySettings): Outcome<ActivitySettings> {
        entity.user = entity.user.resolved(offlineIdentityMap)
        if (entity.user is DeferredId.UnSynced) {
            return Outcome.Failure(DependencyNotReadyException())
        }
        val outcome = api.update(entity).outcome()
        if (outcome !is Outcome.Success) {
            return outcome
        }
        // Unlike create, a failed asset upload here leaves the updated record on the server.
        return AssetHelper.upload(entity)
    }

    override suspend fun delete(id: Long): Outcome<Unit> = api.delete(id).outcomeEmpty()
}
