/*
 * Fetches the user's training plans for the station platform and then prefetches the assets those
 * plans reference. getAll converts the API response into an Outcome, and the download step runs
 * only on success through onSuccessAsync. prefetchAssets removes duplicate assets and forwards
 * per-batch download progress to the caller's onProgress callback.
 */
package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.constant.Platform
import com.dalvirel.baseframework.constant.TrainingPlanScope
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.onSuccessAsync
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.TrainingPlanApi
import com.dalvirel.baseframework.service.AssetsService
import com.dalvirel.baseframework.smartsync.core.ReadOnlyDataSource
import com.dalvirel.baseframework.util.withPlatformContext

internal class TrainingPlanRemoteSource(
    private val trainingPlanApi: TrainingPlanApi,
    private val assetsService: AssetsService,
) : ReadOnlyDataSource<TrainingPlan> {

    override suspend fun getAll(
        personId: Long?,
        onProgress: (completed: Int, total: Int) -> Unit,
    ): Outcome<List<TrainingPlan>> {
        // Screen size and scope are fixed to STATION and USER; only personId comes from the caller
        // and is passed through unchanged.
        val response = trainingPlanApi.getAll(
            screenSize = Platform.STATION,
            scope = TrainingPlanScope.USER,
            personId = personId,
        )

        // A failed outcome skips prefetching entirely, so no download or progress callback happens
        // then.
        return response.outcome().onSuccessAsync { plans ->
            prefetchAssets(plans, onProgress)
        }
    }

    /**
     * Downloads every distinct asset referenced by [plans], reporting progress through
     * [onProgress].
     */
    private suspend fun prefetchAssets(
        plans: List<TrainingPlan>,
        onProgress: (completed: Int, total: Int) -> Unit,
    ) {
        // Deduplication uses asset equality: two plans with 3 and 2 assets sharing 1 give 4
        // downloads, not 5.
        val assets = plans.flatMap { it.getAssets() }.distinct()
        // With no assets there is no context switch and onProgress is never called.
        if (assets.isEmpty()) return
        withPlatformContext {
            // Each status update is reported as (batchCurrentDownload, batchTotalDownloads).
            assetsService.download(assets) { status ->
                onProgress(status.batchCurrentDownload, status.batchTotalDownloads)
            }
        }
    }
}
