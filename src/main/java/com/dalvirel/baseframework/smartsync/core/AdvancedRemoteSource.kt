package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.model.result.PaginationResponseWrapper

/**
 * A [RemoteDataSource] that supports advanced data-fetching strategies.
 *
 * This interface extends the base [RemoteDataSource] with methods that require
 * more than simple CRUD operations, such as paginated fetching or key-based
 * searching.
 *
 * By default, these methods return [getNotImplemented], making them
 * **opt-in** by overriding.
 *
 * @param R The type of the domain object.
 * @param W The type of the DTO used for **writing** data to the remote server.
 */
interface AdvancedRemoteSource<R : Indexable, W : Indexable> : RemoteDataSource<R, W>{

    /**
     * Retrieves a page of [R] items from the remote source.
     * Default: returns [getNotImplemented].
     */
    suspend fun getPage(
        personId: Long?,
        pageSize: Int,
        page: Int,
        onProgress: (received: Int, total: Int) -> Unit
    ): Outcome<PaginationResponseWrapper<List<R>>> = notImplemented

    /**
     * Retrieves a single item using a specific key (e.g., a barcode, QR code, or other external ID).
     * Default: returns [getNotImplemented].
     */
    suspend fun getBySearchKey(searchKey: String, metadata: Any? = null): Outcome<R> = notImplemented

}
