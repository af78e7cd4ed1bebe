package com.dalvirel.baseframework.smartsync.core

import kotlinx.serialization.Serializable

/**
 * Represents a conflict that occurred during synchronization.
 */
@Serializable
data class SyncConflictInfo(
    val uiId: String,
    val errorMessage: String,
    val displayName: String?,
    val operation: String,
    val timestamp: Long
)
