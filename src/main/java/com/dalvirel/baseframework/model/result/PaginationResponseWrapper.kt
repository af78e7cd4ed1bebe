/*
 * Models one page of a paginated JSON response, with the page's results typed as T.
 */
package com.dalvirel.baseframework.model.result

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * next and previous become null when the JSON omits them.
 */
@Serializable
data class PaginationResponseWrapper<T> (
    val count: Int,
    @SerialName("page_count")
    val pageCount: Int,
    val next: String? = null,
    val previous: String? = null,

    val results : T
)
