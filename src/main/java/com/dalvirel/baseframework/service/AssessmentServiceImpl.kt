/*
 * Republishes a read-only repository's assessments as a flow of their entities, keeping only those
 * with non-empty activities and sorting them by name, and passes the repository's sync status
 * through unchanged. Refreshes run with the secondary session token type in the coroutine context.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.ReadOnlyRepository
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext

/**
 * Assessment service implementation.
 *
 * Handles data flow transformations like mapping, sorting, and filtering.
 */
class AssessmentServiceImpl(
    private val assessmentRepo: ReadOnlyRepository<Assessment>
) : AssessmentService {

    /**
     * Lowercasing makes the sort ignore case, and null names sort first, so null, "beta", "Alpha"
     * becomes null, "Alpha", "beta".
     */
    override val assessments: Flow<List<Assessment>> = assessmentRepo.all.map { list ->
        list.map { it.entity }
            .filter { !it.activities.isNullOrEmpty() }
            .sortedBy { it.name?.lowercase() }
    }

    override val syncStatus: Flow<SyncStatus> = assessmentRepo.syncStatus

    override suspend fun refreshAssessments(): Outcome<Unit> {
        // The repository refresh sees the secondary token type only inside this block.
        return withContext(SessionTokenTypeContext(SessionTokenType.SECONDARY)) {
            assessmentRepo.refresh()
        }
    }
}
