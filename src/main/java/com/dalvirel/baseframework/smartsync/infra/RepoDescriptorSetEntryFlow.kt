/*
 * Cold flow that wraps the downstream collector in a new RepoDescriptorSetEntryCollector on every
 * collect. Each collection therefore decodes the upstream strings on its own, with the same json
 * and defaultValue.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

internal class RepoDescriptorSetEntryFlow(
    private val flow: Flow<String?>,
    private val json: Json,
    private val defaultValue: Set<RepoDescriptor>
) : Flow<Set<RepoDescriptor>> {
    override suspend fun collect(collector: FlowCollector<Set<RepoDescriptor>>) {
        return flow.collect(RepoDescriptorSetEntryCollector(collector, json, defaultValue))
    }
}
