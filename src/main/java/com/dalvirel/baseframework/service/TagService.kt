/*
 * Declares the tag service contract: evaluation and person tag lists are each exposed as a Flow.
 * Each list has a suspend refresh that returns an Outcome and a matching sync-status Flow.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.core.SyncStatus

import kotlinx.coroutines.flow.Flow

interface TagService {
    val evaluationTags: Flow<List<Tag>>
    val personTags: Flow<List<Tag>>
    fun rebuildTagHierarchy(leafTag: Tag) : Tag
    suspend fun refreshPersonTags(): Outcome<Unit>
    suspend fun refreshEvaluationTags(): Outcome<Unit>

    val evaluationTagsSyncStatus: Flow<SyncStatus>
    val personTagsSyncStatus: Flow<SyncStatus>
}
