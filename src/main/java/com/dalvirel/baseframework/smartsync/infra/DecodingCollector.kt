/*
 * Decodes each incoming JSON string with the deserializer and forwards the result downstream,
 * emitting defaultValue instead whenever decoding throws.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

class DecodingCollector<T>(
    private val collector: FlowCollector<T>,
    private val json: Json,
    private val defaultValue: T,
    private val deserializer: DeserializationStrategy<T>
) : FlowCollector<String> {

    override suspend fun emit(value: String) {
        val decoded = try {
            json.decodeFromString(deserializer, value)
        } catch (e: Exception) {
            defaultValue
        }
        // Emitting outside the try means exceptions thrown downstream are not turned into
        // defaultValue.
        collector.emit(decoded)
    }
}
