package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.result.Outcome

/**
 * One shared instance, so every fake source returns the same Failure and NotImplementedError
 * object.
 */
val notImplemented = Outcome.Failure(NotImplementedError("not implemented"))

/**
 * A read-only data source whose getAll always fails with [notImplemented];
 * getById keeps the interface's default behaviour.
 * */
public fun <T> fakeDataSource(): ReadOnlyDataSource<T> = object : ReadOnlyDataSource<T> {
    override suspend fun getAll(personId: Long?, onProgress: (received: Int, total: Int) -> Unit): Outcome.Failure = notImplemented
}
