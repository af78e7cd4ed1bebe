/*
 * Maps one user's session record to a stream of expired flags, which the collector receives in
 * order. For a nonzero expiration, the flags come from a check of the service clock once a minute,
 * ending with true.
 */
package com.dalvirel.baseframework.service

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlin.time.Duration.Companion.minutes

class ExpirationFlatMapLatest(private val service: SessionStoreServiceImpl, private val username: String) :
        suspend (FlowCollector<Boolean>, UserSessionData) -> Unit {
    override suspend fun invoke(collector: FlowCollector<Boolean>, value: UserSessionData) {
        val expiration = value.expiration
        // Zero means the session never expires, so one false is emitted and no polling starts.
        val result = if (expiration != 0L) {
            // Polls once a minute until the session has expired, then clears it
            flow {
                do {
                    // For example, with expiration 1000 and a clock of 940, false is emitted and
                    // the loop waits a minute; at a clock of 1000, true is emitted.
                    val expired = service.nowSeconds() >= expiration
                    emit(expired)
                    if (expired) {
                        break
                    }
                    delay(1.minutes)
                } while (true)
                // This line is never reached if collection is cancelled during the delay.
                log.info { "Session for '$username' expired, clearing" }
                service.clearSession(username)
            }
        } else flowOf(false)
        collector.emitAll(result)
    }
}
