/*
 * Moves ActivitySettings assets between the device and the server. upload sends an entity's
 * pending assets through AssetUploaderService and pushes the entity with ActivitySettingsApi only
 * when the uploader reports true. download gathers Synced assets across items, asks AssetsService
 * which still need fetching, and downloads them in the platform context while reporting batch
 * progress.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.exception.ErrorOnAssetUploadException
import com.dalvirel.baseframework.model.AssetSource
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.ActivitySettingsApi
import com.dalvirel.baseframework.service.AssetUploaderService
import com.dalvirel.baseframework.service.AssetsService
import com.dalvirel.baseframework.util.withPlatformContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

internal object AssetHelper : KoinComponent {
    private val assetUploader by inject<AssetUploaderService>()
    val assetsService by inject<AssetsService>()
    private val api by inject<ActivitySettingsApi>()

    /**
     * Returns a Failure before any upload when organization or id is null. Success(false) from the
     * uploader returns the same entity without an update call.
     */
    suspend fun upload(entity: ActivitySettings): Outcome<ActivitySettings> {
        val organizationId = entity.organization
            ?: return Outcome.Failure(ErrorOnAssetUploadException("Organization is null"))
        val localId = entity.id
            ?: return Outcome.Failure(ErrorOnAssetUploadException("Entity ID is null"))

        val uploadPendingAssetsResult = assetUploader.uploadPendingAssets(
            entity.assets,
            organizationId,
            localId
        )

        // Any Outcome variant other than Failure or Success throws NotImplementedError instead of
        // returning.
        return when (uploadPendingAssetsResult) {
            is Outcome.Failure -> uploadPendingAssetsResult
            is Outcome.Success ->
                if (!uploadPendingAssetsResult.data) Outcome.Success(entity)
                else api.update(entity).outcome()
            else -> throw NotImplementedError("Unexpected outcome")
        }
    }

    suspend fun download(
        items: List<ActivitySettings>,
        onProgress: (processed: Int, total: Int) -> Unit
    ) {

        val assets = items
            .flatMap { it.assets }
            .filter { it.source is AssetSource.Synced }
            .let { assetsService.getAssetsPendingToDownload(it) }

        // With nothing pending, the method returns without entering the platform context, so
        // onProgress is never called.
        if (assets.isEmpty()) return

        withPlatformContext {
            // processed and total are the current batch's download counter and its total
            // downloads.
            assetsService.download(assets) { progress ->
                onProgress(
                    progress.batchCurrentDownload,
                    progress.batchTotalDownloads
                )
            }
        }
    }
}
