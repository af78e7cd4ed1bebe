/*
 * On each collect, feeds the upstream string flow through a new StorageEntry6Collector, so
 * downstream receives decoded Booleans with defaultValue as the fallback.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

internal class StorageEntry6Flow(
    private val flow: Flow<String?>,
    private val json: Json,
    private val defaultValue: Boolean
) : Flow<Boolean> {
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        return flow.collect(StorageEntry6Collector(collector, json, defaultValue))
    }
}
