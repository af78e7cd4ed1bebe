/*
 * Maps a paged response's payload to another type.
 */
package com.dalvirel.baseframework.model.result

fun <T,R> PaginationResponseWrapper<T>.convert(t: (T) -> R): PaginationResponseWrapper<R> {
    // t runs once on the whole results value, not per item, and the paging fields are copied over
    // unchanged.
    return PaginationResponseWrapper(
        count = count,
        pageCount = pageCount,
        next = next,
        previous = previous,
        results = t(results)
    )
}
