/*
 * Decodes each JSON string from upstream into session data and emits it, giving one item out for
 * each item in. Text that fails to decode becomes the given default instead of ending the flow.
 */
package com.dalvirel.baseframework.service

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

class ExpirationSessionFlow(
        private val upstream: Flow<String>,
        private val json: Json,
        private val defaultValue: UserSessionData
) : Flow<UserSessionData> {
    override suspend fun collect(collector: FlowCollector<UserSessionData>) {
        upstream.collect {
            val value = try {
                json.decodeFromString(UserSessionData.serializer(), it)
            } catch (_: Exception) {
                defaultValue
            }
            collector.emit(value)
        }
    }
}
