/*
 * Declares the statistical profile calls: a paged profile list (page 1 and 50 per page by
 * default), a search by tags, and profile generation from tag ids with optional activity and
 * gender filters.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.StatisticalProfileResponse
import com.dalvirel.baseframework.model.StatisticalProfileResults
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper

abstract class StatisticalProfileApi: GenericApi() {
    abstract suspend fun getProfiles(page: Int = 1, pageSize: Int = 50): ApiResult<PaginationResponseWrapper<StatisticalProfileResults>>

    /**
     * Tag ids arrive as one String, so callers must format several ids themselves.
     */
    abstract suspend fun searchByTags(tagIds: String): ApiResult<PaginationResponseWrapper<StatisticalProfileResults>>

    abstract suspend fun generateProfile(
        tagIds: List<Int>,
        activityIds: List<Int>? = null,
        gender: String? = null,
    ): ApiResult<StatisticalProfileResponse>
}
