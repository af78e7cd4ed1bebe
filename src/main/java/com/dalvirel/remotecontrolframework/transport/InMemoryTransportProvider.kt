package com.dalvirel.remotecontrolframework.transport

import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow

/**
 * Provider that creates [InMemoryTransport] pairs. Calling [connect] registers a new
 * pair — the returned side is the "client" transport and the matching side is the
 * "server" transport that becomes available on [listen].
 */
class InMemoryTransportProvider : TransportProvider {
    /**
     * Buffered so that connect does not wait for a listener until the buffer fills.
     */
    private val pendingConnections = Channel<Transport>(Channel.BUFFERED)
    private val pairs = mutableListOf<Pair<InMemoryTransport, InMemoryTransport>>()

    override suspend fun connect(identifier: String): Transport {
        val (client, server) = InMemoryTransport.createPair(
            identifierA = "client-$identifier",
            identifierB = "server-$identifier",
        )
        pairs += client to server
        pendingConnections.send(server)
        return client
    }

    /**
     * receiveAsFlow delivers each server side to only one collector.
     */
    override fun listen(): Flow<Transport> = pendingConnections.receiveAsFlow()

    override suspend fun shutdown() {
        // runCatching keeps one failing close from leaving the remaining pairs open.
        pairs.forEach { (a, b) ->
            runCatching { a.close() }
            runCatching { b.close() }
        }
        pairs.clear()
        // After this, connect fails when it sends on the closed channel.
        pendingConnections.close()
    }
}
