/*
 * Declares tag lookups returning ApiResult: all tags, the available person, custom and evaluation
 * tag sets, and one tag by its Long id.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.ApiResult

abstract class TagApi: GenericApi() {
    abstract suspend fun getAll(): ApiResult<List<Tag>>

    abstract suspend fun getAvailablePersonTags(): ApiResult<List<Tag>>

    abstract suspend fun getAvailableCustomTags(): ApiResult<List<Tag>>

    abstract suspend fun getAvailableEvaluationTags(): ApiResult<List<Tag>>

    abstract suspend fun getById(id: Long): ApiResult<Tag>
}
