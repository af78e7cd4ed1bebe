/*
 * Links two Transport endpoints inside one process through coroutine channels. Each ByteArray is
 * one channel element, so message boundaries are kept without framing. Every instance writes to
 * one channel and reads from another, and createPair crosses them so that A's outgoing channel is
 * B's incoming one. An instance starts CONNECTED and moves to DISCONNECTED only through close.
 */
package com.dalvirel.remotecontrolframework.transport

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow

class InMemoryTransport(
    override val identifier: String,
    private val outgoing: Channel<ByteArray>,
    private val incomingChannel: Channel<ByteArray>,
) : Transport {

    private val _state = MutableStateFlow(TransportState.CONNECTED)
    override val state: StateFlow<TransportState> = _state.asStateFlow()

    /**
     * receiveAsFlow hands each element to a single collector, and the flow completes once the
     * channel is closed and drained.
     */
    override val incoming: Flow<ByteArray> = incomingChannel.receiveAsFlow()

    override suspend fun send(data: ByteArray) {
        // Throws IllegalStateException after close, before anything reaches the channel.
        check(_state.value == TransportState.CONNECTED) { "Transport is not connected" }
        outgoing.send(data)
    }

    override suspend fun close() {
        _state.value = TransportState.DISCONNECTED
        // Both channels are shared with the peer, so the peer's incoming flow ends after its
        // buffer drains and its later sends fail on the closed channel, while its state stays
        // unchanged.
        outgoing.close()
        incomingChannel.close()
    }

    companion object {
        /**
         * Creates a connected pair of transports. Each side's `send` is delivered to
         * the other side's `incoming` flow.
         */
        fun createPair(
            identifierA: String = "in-memory-a",
            identifierB: String = "in-memory-b",
        ): Pair<InMemoryTransport, InMemoryTransport> {
            // BUFFERED gives each direction a bounded buffer, so send suspends only once the peer
            // has fallen behind and the buffer is full.
            val aToB = Channel<ByteArray>(Channel.BUFFERED)
            val bToA = Channel<ByteArray>(Channel.BUFFERED)
            val a = InMemoryTransport(identifierA, outgoing = aToB, incomingChannel = bToA)
            val b = InMemoryTransport(identifierB, outgoing = bToA, incomingChannel = aToB)
            return a to b
        }
    }
}
