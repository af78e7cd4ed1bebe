package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/**
 * Cold adapter: each collect decodes the upstream strings through a new BooleanEntryCollector.
 */
internal class BooleanEntryFlow(
    private val flow: Flow<String?>,
    private val json: Json,
    private val defaultValue: Boolean
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        return flow.collect(BooleanEntryCollector(collector, json, defaultValue))
    }
}
