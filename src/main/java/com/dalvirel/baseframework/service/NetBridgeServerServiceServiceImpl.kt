/*
 * Runs a line-based TCP server on an IO coroutine scope. A listener loop accepts connections and
 * starts one reader coroutine per client. Every reader decodes lines into the two shared
 * StateFlows. Sending works the other way: a message is serialised once and written to every write
 * channel currently registered. Each reader adds its channel when it connects and removes it when
 * it ends. A mutex serialises writes, and the copy-on-write list lets channels come and go during
 * a broadcast.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.model.deserializeMessage
import com.dalvirel.baseframework.model.serializeMessage
import io.ktor.network.selector.SelectorManager
import io.ktor.network.sockets.InetSocketAddress
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.aSocket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.ByteWriteChannel
import io.ktor.utils.io.readUTF8Line
import io.ktor.utils.io.writeStringUtf8
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * The NetBridge server the station runs for auto-play: an outside program connects over TCP,
 * drives the tasks with messages (GNG/RT "PressCircles", "ReleaseCircle", ...) and reads the task
 * events they send. Each message is one JSON [NetBridgeMessage] ([serializeMessage]) on a line of
 * its own, both ways. It listens on all interfaces at the setting netbridge.port.
 */
class NetBridgeServerServiceServiceImpl(
    private val port: Int = System.getProperty("netbridge.port")?.toInt() ?: DEFAULT_PORT,
) : NetBridgeServerService {
    companion object {
        const val DEFAULT_PORT = 24241
    }

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    /**
     * Holds every decoded message from all clients in arrival order. Each update builds a new
     * list, so collectors see a new value.
     */
    private val receivedMessages = MutableStateFlow<List<NetBridgeMessage>>(emptyList())
    /**
     * Set after the list is updated, so a message seen here is already in receivedMessages.
     */
    private val latestReceivedMessage = MutableStateFlow<NetBridgeMessage?>(null)
    private val clients = CopyOnWriteArrayList<ByteWriteChannel>()
    private val writeMutex = Mutex()

    init {
        scope.launch {
            try {
                val server = aSocket(SelectorManager(Dispatchers.IO)).tcp().bind(InetSocketAddress("0.0.0.0", port))
                log.info { "NetBridge: listening on port $port" }
                while (true) {
                    val socket = server.accept()
                    // Each client runs in its own child coroutine, so accept returns to waiting at
                    // once and a silent client does not hold up the others.
                    launch { serve(socket) }
                }
            } catch (e: Exception) {
                log.error(e) { "NetBridge: not listening on port $port" }
            }
        }
    }

    private suspend fun serve(socket: Socket) {
        val output = socket.openWriteChannel(autoFlush = true)
        // Registered before anything is read, so a client receives broadcasts even if it never
        // sends a line.
        clients += output
        try {
            val input = socket.openReadChannel()
            while (true) {
                // A null line means the peer closed its side. The loop ends and the finally block
                // runs.
                val line = input.readUTF8Line() ?: break
                if (line.isBlank()) continue
                val message = try {
                    deserializeMessage(line)
                } catch (e: IllegalArgumentException) {
                    log.warn { "NetBridge: message skipped, not a NetBridgeMessage: $line" }
                    continue
                }
                receivedMessages.update { it + message }
                latestReceivedMessage.value = message
            }
        } catch (e: Exception) {
            log.warn { "NetBridge: client lost: ${e.message}" }
        } finally {
            // Removed on both clean and failed exits, so later broadcasts no longer write to this
            // channel.
            clients -= output
            socket.close()
        }
    }

    override fun getReceivedMessages(): StateFlow<List<NetBridgeMessage>> = receivedMessages

    override fun getLatestReceivedMessage(): StateFlow<NetBridgeMessage?> = latestReceivedMessage

    override suspend fun sendMessage(message: NetBridgeMessage, onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        // A client can still disconnect between this check and the write.
        if (clients.isEmpty()) {
            onError?.invoke(IllegalStateException("No NetBridge client connected"))
            return
        }
        try {
            val line = serializeMessage(message) + "\n"
            // One lock for all clients keeps concurrent sends from interleaving lines. If a write
            // throws, forEach stops, later clients get nothing this round, and onError receives
            // that exception.
            writeMutex.withLock { clients.forEach { it.writeStringUtf8(line) } }
            onSuccess?.invoke()
        } catch (e: Exception) {
            log.warn { "NetBridge: not sent: ${e.message}" }
            onError?.invoke(e)
        }
    }
}
