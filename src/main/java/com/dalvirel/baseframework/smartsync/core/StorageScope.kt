package com.dalvirel.baseframework.smartsync.core

import com.dalvirel.baseframework.constant.SessionTokenType

/**
 * Defines the scope of data handled by the storage.
 *
 * This determines how data is filtered and which session identity should be used during synchronization.
 */
enum class StorageScope {
    /** Public objects accessible to all users. */
    GLOBAL,
    
    /** Objects belonging to the organization of the current user. */
    ORGANIZATION,
    
    /** Objects specifically assigned to or created by the current user (personal scope). */
    PERSON;
    
    /**
     * Returns the corresponding [SessionTokenType] for this scope.
     */
    fun toSessionTokenType(): SessionTokenType = when(this) {
        // Only PERSON uses the secondary token. GLOBAL and ORGANIZATION both sync with the primary
        // one.
        PERSON -> SessionTokenType.SECONDARY
        else -> SessionTokenType.PRIMARY
    }
}
