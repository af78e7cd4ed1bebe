/*
 * Exposes cached persons and their sync status as flows, plus suspend operations to create, update
 * and fetch one person and to trigger a refresh, each returning an Outcome.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.flow.Flow

interface PersonService {
    val persons: Flow<List<CacheItem<Person>>>
    val status: Flow<SyncStatus>

    suspend fun createPerson(person: Person): Outcome<CacheItem<Person>>
    suspend fun updatePerson(item: CacheItem<Person>): Outcome<CacheItem<Person>>
    /**
     * The uiId is the cache item's identifier, as used by updatePerson.
     */
    suspend fun getPerson(uiId: String): Outcome<CacheItem<Person>>

    /** Manually triggers the Smart-Sync Refresh */
    suspend fun refresh(): Outcome<Unit>
}
