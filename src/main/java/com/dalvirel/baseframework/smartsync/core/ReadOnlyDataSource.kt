package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.result.Outcome

/**
 * Only getAll has to be implemented; getById falls back to getNotImplemented() unless overridden.
 */
public interface ReadOnlyDataSource<R> {
    /**
     * Goal: Pull all data from the server.
     */
    public suspend fun getAll(personId: Long?, onProgress: (Int, Int) -> Unit): Outcome<List<R>>

    /**
     * Goal: Fetch a single item by its server ID.
     */
    public suspend fun getById(id: Long): Outcome<R> = notImplemented
}
