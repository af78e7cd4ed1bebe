/*
 * Contract for a repository that takes write entities W and returns cached items of read type R,
 * with each write given a SessionTokenType.
 */
package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Identifiable
import com.dalvirel.baseframework.model.result.Outcome
import kotlinx.coroutines.flow.Flow

interface WriteableRepository<R : Identifiable, W : Identifiable> {
    val pendingChanges: Flow<List<ChangeRecord<W>>>
    /**
     * Unless immediate is set it is false; the result wraps the resulting CacheItem in an Outcome.
     */
    suspend fun create(
        entity: W,
        tokenType: SessionTokenType,
        immediate: Boolean = false
    ): Outcome<CacheItem<R>>

    suspend fun update(
        uiId: String,
        entity: W,
        tokenType: SessionTokenType,
        immediate: Boolean = false
    ): Outcome<CacheItem<R>>

    suspend fun delete(uiId: String, tokenType: SessionTokenType): Outcome<Unit>
    suspend fun sync()
}
