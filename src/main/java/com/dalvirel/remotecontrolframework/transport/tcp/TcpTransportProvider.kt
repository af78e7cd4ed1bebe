package com.dalvirel.remotecontrolframework.transport.tcp

import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.aSocket
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch

/**
 * TCP/IP implementation of [TransportProvider] using ktor-network.
 *
 * @param scope Coroutine scope for internal operations.
 * @param defaultPort Port to use when connecting without an explicit port.
 */
class TcpTransportProvider(
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO),
    private val defaultPort: Int = DEFAULT_PORT,
) : TransportProvider {

    companion object {
        const val DEFAULT_PORT = 24240
    }

    private val selectorManager = SelectorManager(Dispatchers.IO)
    /**
     * The buffer lets the accept loop hand off transports before anyone collects. Once it is full,
     * send suspends and no further connections are accepted until one is received.
     */
    private val serverTransports = Channel<Transport>(capacity = Channel.BUFFERED)

    private var listenJob: Job? = null

    /**
     * Connect to a remote server.
     *
     * Identifier format: "host:port" (e.g. "192.168.1.10:24240" or "192.168.1.10").
     * If no port is specified, [defaultPort] is used.
     */
    override suspend fun connect(identifier: String): Transport {
        val sep = if (identifier.endsWith("]")) -1 else identifier.lastIndexOf(':')
        val host = (if (sep >= 0) identifier.substring(0, sep) else identifier).removeSurrounding("[", "]")
        val port = if (sep >= 0) identifier.substring(sep + 1).toInt() else defaultPort

        val socket = aSocket(selectorManager).tcp().connect(InetSocketAddress(host, port))
        return TcpSocketTransport(
            socket = socket,
            identifier = identifier,
            scope = scope,
        )
    }

    /**
     * Start listening for incoming connections as a server.
     *
     * Binds to [defaultPort] on all interfaces. Each accepted connection
     * produces a [TcpSocketTransport] emitted to the returned flow.
     */
    override fun listen(): Flow<Transport> {
        listenJob = scope.launch {
            // Binding runs inside the launched coroutine, so listen() returns before the port is
            // open, and a bind error surfaces in scope rather than to the caller.
            val serverSocket = aSocket(selectorManager).tcp().bind(InetSocketAddress("0.0.0.0", defaultPort))
            println("TcpTransportProvider: listening on port $defaultPort")
            // Runs until scope is cancelled or accept throws.
            try {
                while (true) {
                    val socket = serverSocket.accept()
                    val transport = TcpSocketTransport(
                        socket = socket,
                        identifier = socket.remoteAddress.toString(),
                        scope = scope,
                    )
                    serverTransports.send(transport)
                }
            } finally {
                serverSocket.close()
            }
        }
        // Each transport is delivered to exactly one collector, because the flow reads from the
        // shared channel.
        return serverTransports.receiveAsFlow()
    }

    override suspend fun shutdown() {
        listenJob?.cancel()
        selectorManager.close()
        // Collectors still receive transports already buffered, then the flow completes.
        serverTransports.close()
    }
}
