/*
 * Emits a Boolean downstream for each nullable upstream string. The string is JSON-decoded, and
 * null or text that fails to decode falls back to defaultValue. Exceptions from the downstream
 * emit are not caught.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class StorageEntry6Collector(
    private val collector: FlowCollector<Boolean>,
    private val json: Json,
    private val defaultValue: Boolean
) : FlowCollector<String?> {
    override suspend fun emit(value: String?) {
        collector.emit(
                value?.let {
                    try {
                        json.decodeFromString<Boolean>(value)
                    } catch (e: Exception) {
                        null
                    }
                }
                        ?: defaultValue
        )
    }
}
