package com.dalvirel.baseframework.smartsync

import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.StatisticalProfileCoverage
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper
import com.dalvirel.baseframework.model.result.convert
import com.dalvirel.baseframework.model.result.outcome
import com.dalvirel.baseframework.network.StatisticalProfileApi
import com.dalvirel.baseframework.smartsync.core.AdvancedRemoteSource
import com.dalvirel.baseframework.smartsync.core.notImplemented

/**
 * Remote source for fetching Statistical Profiles from the paginated results API.
 */
internal class StatisticalProfileRemoteSource(
    private val api: StatisticalProfileApi
) : AdvancedRemoteSource<StatisticalProfile, StatisticalProfile> {

    override suspend fun getAll(personId: Long?, onProgress: (Int, Int) -> Unit) = notImplemented
    override suspend fun delete(id: Long) = notImplemented
    override suspend fun update(entity: StatisticalProfile) = notImplemented
    override suspend fun create(entity: StatisticalProfile) = notImplemented

    /**
     * Fetches standard paginated statistical profile results.
     */
    override suspend fun getPage(
        personId: Long?,
        pageSize: Int,
        page: Int,
        onProgress: (received: Int, total: Int) -> Unit
    ): Outcome<PaginationResponseWrapper<List<StatisticalProfile>>> {
        return api.getProfiles(page, pageSize).outcome().convert { wrapper ->
            // Store quantile levels from the first page response
            if (page == 1) {
                // Quantile levels are saved only when page is 1, so pages count from 1 here and
                // later pages never overwrite the stored levels.
                QuantileLevelsStore.save(wrapper.results.quantileLevels)
            }
            // Keeps the pagination fields and swaps the results for the profile list alone.
            wrapper.convert { it.profiles }
        }
    }

    /**
     * Generates a specific profile for a set of person ids and optional activity ids.
     * The person ids should be passed as a comma-separated string in [searchKey].
     * The activity ids and gender should be passed via a [StatisticalProfileCoverage] in [metadata].
     */
    override suspend fun getBySearchKey(
        searchKey: String,
        metadata: Any?
    ): Outcome<StatisticalProfile> {
        // Each comma-separated part must be a bare integer, e.g. "12,34" gives [12, 34]; spaces or
        // empty parts make toInt throw before any request.
        val pIds = searchKey.split(",").map { it.toInt() }
        // Null or any other metadata type leaves both activity ids and sex null in the request.
        val coverage = metadata as? StatisticalProfileCoverage
        val aIds = coverage?.activityIds
        val sex = coverage?.gender?.value

        // Only Success is rewrapped to expose the profile; every other outcome passes through
        // unchanged.
        return when (val outcome = api.generateProfile(pIds, aIds, sex).outcome()) {
            is Outcome.Success -> Outcome.Success(outcome.data.profile)
            Outcome.SuccessEmpty -> Outcome.SuccessEmpty
            is Outcome.Failure -> outcome
            is Outcome.ValidationError -> outcome
        }
    }
}
