package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome

/**
 * An extension of [ReadOnlyDataSource] for endpoints that support create/update/delete.
 *
 * [R] is the record type returned; [W] is the type that is written back.
 */
interface RemoteDataSource<R, W : Identifiable> : ReadOnlyDataSource<R> {
    /**
     * Writes take W, and the Outcome may carry a null R. Delete goes by Long id only.
     */
    suspend fun create(entity: W): Outcome<out R?>

    suspend fun update(entity: W): Outcome<out R?>

    suspend fun delete(id: Long): Outcome<out Any>
}
