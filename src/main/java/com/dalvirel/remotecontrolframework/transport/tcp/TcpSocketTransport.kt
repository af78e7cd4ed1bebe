/*
 * Frames byte payloads over a Ktor socket with a 2-byte unsigned length prefix. A reader coroutine
 * started at construction decodes frames into a buffered channel exposed as incoming, then marks
 * the transport disconnected and closes that channel when it stops. send writes frames under a
 * mutex so concurrent callers cannot interleave bytes, and close shares the state and channel with
 * the reader.
 */
package com.dalvirel.remotecontrolframework.transport.tcp

import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportState
import io.ktor.network.sockets.Socket
import io.ktor.network.sockets.openReadChannel
import io.ktor.network.sockets.openWriteChannel
import io.ktor.utils.io.readByte
import io.ktor.utils.io.readShort
import io.ktor.utils.io.writeByte
import io.ktor.utils.io.writeShort
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Length-prefixed framing over a Ktor byte-read/write socket.
 *
 * Wire frame:  [2-byte big-endian length][payload bytes]
 */
class TcpSocketTransport(
    private val socket: Socket,
    override val identifier: String,
    scope: CoroutineScope,
) : Transport {

    private val _state = MutableStateFlow(TransportState.CONNECTED)
    override val state: StateFlow<TransportState> = _state.asStateFlow()

    private val incomingChannel = Channel<ByteArray>(Channel.BUFFERED)
    override val incoming: Flow<ByteArray> = incomingChannel.receiveAsFlow()

    private val readChannel = socket.openReadChannel()
    private val writeChannel = socket.openWriteChannel(autoFlush = true)
    private val writeMutex = Mutex()

    init {
        scope.launch {
            try {
                while (isActive && _state.value == TransportState.CONNECTED) {
                    // Masking with 0xFFFF reads the prefix as unsigned, so bytes FF FF give 65535
                    // rather than -1.
                    val length = readChannel.readShort().toInt() and 0xFFFF
                    // A zero-length frame carries no payload and is skipped without emitting
                    // anything.
                    if (length <= 0) continue
                    val frame = ByteArray(length)
                    for (i in 0 until length) {
                        frame[i] = readChannel.readByte()
                    }
                    // This suspends while the buffer is full, so a slow collector holds back
                    // socket reads.
                    incomingChannel.send(frame)
                }
            } catch (e: Exception) {
                println("TcpSocketTransport: read error :: ${e.message}")
            } finally {
                // Runs on end of stream, read error or cancellation alike, which ends collection
                // of incoming.
                _state.value = TransportState.DISCONNECTED
                incomingChannel.close()
            }
        }
    }

    override suspend fun send(data: ByteArray) {
        if (_state.value != TransportState.CONNECTED) return
        // 65535 is the largest length the unsigned 2-byte prefix can encode.
        if (data.size > 0xFFFF) {
            println("TcpSocketTransport: send error :: payload of ${data.size} bytes exceeds frame limit of 65535")
            return
        }
        writeMutex.withLock {
            try {
                // toShort keeps the low 16 bits: 40000 becomes -25536, written as 0x9C40, which
                // the reader's mask turns back into 40000.
                writeChannel.writeShort(data.size.toShort())
                for (byte in data) writeChannel.writeByte(byte)
                writeChannel.flush()
            } catch (e: Exception) {
                println("TcpSocketTransport: send error :: ${e.message}")
                close()
            }
        }
    }

    override suspend fun close() {
        _state.value = TransportState.DISCONNECTED
        incomingChannel.close()
        runCatching { socket.close() }
    }
}
