package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.SyncStatus
import kotlinx.coroutines.flow.Flow

/**
 * Service for managing and synchronizing assessments.
 */
interface AssessmentService {
    /**
     * A flow of the assessments.
     */
    val assessments: Flow<List<Assessment>>

    /**
     * A flow representing the current status of the synchronization process.
     */
    val syncStatus: Flow<SyncStatus>

    /**
     * Manually refreshes the assessments.
     */
    suspend fun refreshAssessments(): Outcome<Unit>
}
