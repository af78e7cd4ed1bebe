package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.SyncConflictInfo
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/**
 * Each collect builds a fresh ConflictMapEntryCollector, so no state is shared between collections.
 * Upstream errors still reach the caller.
 */
internal class ConflictMapEntryFlow(
    private val flow: Flow<String?>,
    private val json: Json,
    private val defaultValue: Map<RepoDescriptor, List<SyncConflictInfo>>
) : Flow<Map<RepoDescriptor, List<SyncConflictInfo>>> {
    override suspend fun collect(
            collector: FlowCollector<Map<RepoDescriptor, List<SyncConflictInfo>>>
    ) {
        return flow.collect(ConflictMapEntryCollector(collector, json, defaultValue))
    }
}
