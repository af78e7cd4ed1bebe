/*
 * Turns each nullable string from upstream into a Boolean for the wrapped collector. JSON text
 * such as "true" is decoded, while null or text that fails to decode, like "yes", yields
 * defaultValue instead.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json

internal class BooleanEntryCollector(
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
