/*
 * Decodes each nullable upstream string into a Set of RepoType and emits it downstream. A null
 * input, or any exception from decoding such as one caused by malformed JSON, results in
 * defaultValue being emitted instead.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoType
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class RepoTypeSetEntryCollector(
    private val collector: FlowCollector<Set<RepoType>>,
    private val json: Json,
    private val defaultValue: Set<RepoType>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(
                value?.let {
                    try {
                        json.decodeFromString<Set<RepoType>>(value)
                    } catch (e: Exception) {
                        null
                    }
                }
                        ?: defaultValue
        )
    }
}
