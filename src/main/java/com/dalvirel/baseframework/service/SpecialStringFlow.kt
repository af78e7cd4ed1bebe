/*
 * Emits each upstream item decoded as a JSON string literal, so input must be quoted. For example,
 * "bob" with its quotes yields bob, while a bare bob fails and yields the default instead.
 */
package com.dalvirel.baseframework.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json

class SpecialStringFlow(
        private val upstream: Flow<String>,
        private val json: Json,
        private val defaultValue: String
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        upstream.collect {
            val value = try {
                json.decodeFromString(String.serializer(), it)
            } catch (_: Exception) {
                defaultValue
            }
            collector.emit(value)
        }
    }
}
