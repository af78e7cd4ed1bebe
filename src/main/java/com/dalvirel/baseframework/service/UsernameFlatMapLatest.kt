/*
 * Maps a username to that user's expiration flags. A blank name, meaning empty or whitespace only,
 * yields a single false, and any other name forwards the service's expiration flow for that user.
 */
package com.dalvirel.baseframework.service

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flowOf

class UsernameFlatMapLatest(private val service: SessionStoreServiceImpl) :
        suspend (FlowCollector<Boolean>, String) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, value: String) {
        val result = if (value.isBlank()) {
            flowOf(false)
        } else {
            service.expirationFlowFor(value)
        }
        collector.emitAll(result)
    }
}
