/*
 * Turns a flow of stored JSON strings into a flow of RepoType sets, where null or unreadable text
 * becomes defaultValue instead of an error.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoType
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/**
 * Cold adapter. Each collect decodes every upstream string through a new RepoTypeSetEntryCollector.
 */
internal class RepoTypeSetEntryFlow(
    private val flow: Flow<String?>,
    private val json: Json,
    private val defaultValue: Set<RepoType>
) : Flow<Set<RepoType>> {
    override suspend fun collect(collector: FlowCollector<Set<RepoType>>) {
        // Only decoding is guarded; errors from the upstream flow or the caller's collector pass
        // through unchanged.
        return flow.collect(RepoTypeSetEntryCollector(collector, json, defaultValue))
    }
}
