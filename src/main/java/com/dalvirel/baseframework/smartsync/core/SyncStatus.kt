/*
 * Models each sync state as a serializable sealed hierarchy, where only success and error carry
 * synced items and only fetching carries progress counts; the two accessors read those payloads
 * without callers matching on the subtype.
 */
package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.Serializable

@Serializable
sealed class SyncStatus {

    @Serializable data object NotStarted : SyncStatus()
    @Serializable data class SyncSuccess(val syncedItems: List<SyncedItem>) : SyncStatus()
    @Serializable data class SyncError(val syncedItems: List<SyncedItem>) : SyncStatus()
    @Serializable data object Idle : SyncStatus()
    @Serializable data object Conflict : SyncStatus()
    @Serializable data object Offline : SyncStatus()
    @Serializable data object RefreshError : SyncStatus()
    @Serializable data object RefreshSuccess : SyncStatus()
    /**
     * Both counts default to 0, so a bare Refreshing() carries no page information.
     */
    @Serializable data class Refreshing(val page: Int = 0, val totalPages: Int = 0) : SyncStatus()
    @Serializable data object Syncing : SyncStatus()
    @Serializable data class Fetching(val current: Int, val total: Int) : SyncStatus()

    /**
     * Every state other than success or error yields an empty list, never null.
     */
    fun syncedItems(): List<SyncedItem> = when (this) {
        is SyncSuccess -> syncedItems
        is SyncError -> syncedItems
        else -> emptyList()
    }

    /**
     * Fetching(3, 10) yields 3 to 10; any other state yields 0 to 0.
     */
    fun fetchProgress(): Pair<Int, Int> = when (this) {
        is Fetching -> current to total
        else -> 0 to 0
    }

}
