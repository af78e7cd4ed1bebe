/*
 * Contract for recording per-organisation repository sync state and conflicts, streaming those
 * conflicts, and tracking pending user and proctor setup; every member but the conflict stream
 * suspends, so callers need a coroutine.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.RepoType
import com.dalvirel.baseframework.smartsync.core.SyncConflictInfo

import kotlinx.coroutines.flow.Flow

interface SyncStateService {
    suspend fun updateSyncState(orgId: Long, repo: RepoDescriptor, isPending: Boolean, conflicts: List<SyncConflictInfo>)
    fun observeConflicts(orgId: Long): Flow<Map<RepoDescriptor, List<SyncConflictInfo>>>
    suspend fun getPendingSyncs(orgId: Long): Set<RepoDescriptor>
    /**
     * orgId defaults to null here and in getPendingUserSetup, so either may be called without an
     * organisation.
     */
    suspend fun markUserSetupCompleted(userId: Long, repo: RepoType, orgId: Long? = null)
    suspend fun getPendingUserSetup(userId: Long, orgId: Long? = null): Set<RepoType>
    suspend fun markProctorSetupCompleted(orgId: Long)
    suspend fun needsProctorSetup(orgId: Long): Boolean
}
