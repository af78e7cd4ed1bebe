/*
 * Maps each nullable upstream string to a Set of RepoDescriptor by JSON decoding. It emits
 * defaultValue downstream when the string is null or decoding throws.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class RepoDescriptorSetEntryCollector(
    private val collector: FlowCollector<Set<RepoDescriptor>>,
    private val json: Json,
    private val defaultValue: Set<RepoDescriptor>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(
                value?.let {
                    try {
                        // Repeated elements in the decoded array collapse into one set entry. An
                        // empty array gives an empty set rather than defaultValue.
                        json.decodeFromString<Set<RepoDescriptor>>(value)
                    } catch (e: Exception) {
                        null
                    }
                }
                        ?: defaultValue
        )
    }
}
