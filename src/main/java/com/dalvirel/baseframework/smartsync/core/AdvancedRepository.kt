package com.dalvirel.baseframework.smartsync.core

import androidx.paging.PagingSource
import com.dalvirel.baseframework.model.Indexable
import com.dalvirel.baseframework.model.result.Outcome

/**
 * An advanced [CRUDRepository] interface that extends the base repository
 * to include paginated and search-based read operations.
 *
 * @param R The Result Entity this repository manages.
 * @param W The type of the DTO used for **writing** data to the remote server.
 */
interface AdvancedRepository<R : Indexable, W : Indexable> : CRUDRepository<R, W> {

    /**
     * Retrieves one page of results.
     *
     * @param pageSize The maximum number of items to return.
     * @param offset The number of items to skip from the beginning.
     * @return A list of cache items for the requested page.
     */
    suspend fun getPage(
        pageSize: Int,
        offset: Int
    ): List<CacheItem<R>>

    /**
     * Creates a [PagingSource] for use with the Paging 3 library.
     *
     * @return A [PagingSource] for the local data.
     */
    fun createPagingSource(): PagingSource<Int, CacheItem<R>>

    /**
     * Finds a single item by a string key.
     *
     * @param searchKey The key to search for (e.g., a barcode or QR code string).
     * @param shouldFetch decides at the call site whether the item should be fetched;
     * by default only when no item was found.
     * @param fetchMetadata arbitrary extra info passed along with the fetch.
     * @return The item if found, or a failure if no item matches the key.
     */
    suspend fun findBySearchKey(
        searchKey: String,
        shouldFetch: (R?) -> Boolean = {it == null},
        fetchMetadata: Any? = null
    ): Outcome<R>
}
