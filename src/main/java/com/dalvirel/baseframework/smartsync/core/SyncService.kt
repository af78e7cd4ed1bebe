package com.dalvirel.baseframework.smartsync.core

/**
 * Interface for synchronization services.
 */
interface SyncService {
    /**
     * List of local IDs.
     */
    val localIds: List<Long>

    /**
     * Starts the sync process.
     */
    suspend fun start()

    /**
     * Stops the sync process.
     */
    fun stop()

    /**
     * Performs the sync.
     */
    suspend fun sync()
}
