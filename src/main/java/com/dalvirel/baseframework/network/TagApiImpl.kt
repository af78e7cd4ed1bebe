/*
 * Sends each tag read as a GET request to a fixed relative path under api/tags/. Each response is
 * decoded as a DataResponseWrapper and opened with unwrapData. The methods share no state and can
 * be called in any order.
 */
package com.dalvirel.baseframework.network

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.DataResponseWrapper
import com.dalvirel.baseframework.model.result.unwrapData
import io.ktor.http.HttpMethod

/**
 * Reads the tag endpoints through executeTypedRequest; every answer comes in a
 * DataResponseWrapper, which unwrapData opens.
 */
class TagApiImpl : TagApi() {
    override suspend fun getAll(): ApiResult<List<Tag>> =
        executeTypedRequest<DataResponseWrapper<List<Tag>>>(HttpMethod.Get, "api/tags/").unwrapData()

    override suspend fun getAvailablePersonTags(): ApiResult<List<Tag>> =
        executeTypedRequest<DataResponseWrapper<List<Tag>>>(HttpMethod.Get, "api/tags/available/person/").unwrapData()

    override suspend fun getAvailableCustomTags(): ApiResult<List<Tag>> =
        executeTypedRequest<DataResponseWrapper<List<Tag>>>(HttpMethod.Get, "api/tags/available/custom/").unwrapData()

    override suspend fun getAvailableEvaluationTags(): ApiResult<List<Tag>> =
        executeTypedRequest<DataResponseWrapper<List<Tag>>>(HttpMethod.Get, "api/tags/available/evaluation/").unwrapData()

    /**
     * The id goes into the path unchanged, so getById(7) requests api/tags/7/. The trailing slash
     * matches the other paths.
     */
    override suspend fun getById(id: Long): ApiResult<Tag> =
        executeTypedRequest<DataResponseWrapper<Tag>>(HttpMethod.Get, "api/tags/$id/").unwrapData()
}
