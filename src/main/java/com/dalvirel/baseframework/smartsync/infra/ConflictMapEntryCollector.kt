/*
 * Decodes each nullable upstream string as a JSON map from RepoDescriptor to lists of
 * SyncConflictInfo and passes the result to the wrapped collector. It substitutes defaultValue
 * when the string is null or cannot be decoded.
 */
package com.dalvirel.baseframework.smartsync.infra

import com.dalvirel.baseframework.smartsync.core.RepoDescriptor
import com.dalvirel.baseframework.smartsync.core.SyncConflictInfo
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class ConflictMapEntryCollector(
    private val collector: FlowCollector<Map<RepoDescriptor, List<SyncConflictInfo>>>,
    private val json: Json,
    private val defaultValue: Map<RepoDescriptor, List<SyncConflictInfo>>
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        // Only the decoding sits inside the try, so an exception thrown by the downstream emit
        // still propagates. Text that decodes to an empty map is emitted as it is, not replaced by
        // defaultValue.
        collector.emit(
                value?.let {
                    try {
                        json.decodeFromString<Map<RepoDescriptor, List<SyncConflictInfo>>>(
                                value
                        )
                    } catch (e: Exception) {
                        null
                    }
                }
                        ?: defaultValue
        )
    }
}
