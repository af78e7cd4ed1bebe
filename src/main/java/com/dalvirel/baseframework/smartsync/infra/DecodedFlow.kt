/*
 * Turns a flow of JSON strings into a flow of decoded values. Each collection collects the source
 * and passes every string through a DecodingCollector.
 */
package com.dalvirel.baseframework.smartsync.infra

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.DeserializationStrategy
import kotlinx.serialization.json.Json

class DecodedFlow<T>(
    private val source: Flow<String>,
    private val json: Json,
    private val defaultValue: T,
    private val deserializer: DeserializationStrategy<T>
) : Flow<T> {

    override suspend fun collect(collector: FlowCollector<T>) {
        source.collect(DecodingCollector(collector, json, defaultValue, deserializer))
    }
}
