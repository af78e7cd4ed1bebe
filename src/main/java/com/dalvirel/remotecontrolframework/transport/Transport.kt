package com.dalvirel.remotecontrolframework.transport

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow

/**
 * A bidirectional, framed byte channel. Messages preserve their boundaries: each
 * `send` call maps to exactly one `incoming` emission on the peer side. Implementations
 * are responsible for handling any framing required by the underlying medium.
 */
interface Transport {
    /**
     * Both ends of one connection may carry different identifiers.
     */
    val identifier: String
    /**
     * As a StateFlow, it gives new collectors the current state at once.
     */
    val state: StateFlow<TransportState>

    /** Stream of incoming, un-framed messages. Completes when [close] is called. */
    val incoming: Flow<ByteArray>

    /** Sends a single framed message to the peer. */
    suspend fun send(data: ByteArray)

    /** Closes the channel. */
    suspend fun close()
}
