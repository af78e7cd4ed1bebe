/*
 * Wraps an already connected Bluetooth Classic socket as a line-based transport. Send writes each
 * byte array as comma-joined decimal values plus a newline, and a background loop parses received
 * lines back into bytes and queues them for the incoming flow. Nothing arrives until startReading
 * is called. End of stream and any read or write error all call close, which is the only place the
 * state changes.
 */
package com.dalvirel.remotecontrolframework.transport.bluetooth

import android.bluetooth.BluetoothSocket
import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportState
import java.io.BufferedReader
import java.io.BufferedWriter
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * [Transport] adapter over a connected Bluetooth Classic [BluetoothSocket].
 * Messages are exchanged as lines of comma-separated byte values.
 */
class ClassicSocketTransport(
    private val socket: BluetoothSocket,
    override val identifier: String,
) : Transport {
    private val _state = MutableStateFlow(TransportState.CONNECTED)
    override val state: StateFlow<TransportState> = _state.asStateFlow()

    private val incomingChannel = Channel<ByteArray>(Channel.BUFFERED)
    override val incoming: Flow<ByteArray> = incomingChannel.receiveAsFlow()

    private val inputReader by lazy { BufferedReader(InputStreamReader(socket.inputStream)) }
    private val outputWriter by lazy { BufferedWriter(OutputStreamWriter(socket.outputStream)) }
    private var readingJob: Job? = null

    fun startReading() {
        // The job is kept so close can cancel it; close is also called from inside this loop,
        // which cancels the job running it.
        readingJob = CoroutineScope(Dispatchers.IO).launch() {
            while (isActive && socket.isConnected) {
                try {
                    val line = inputReader.readLine() ?: run {
                        println("ClassicSocketTransport: end of stream")
                        close()
                        return@launch
                    }
                    // For example, the line "1,-2,127" becomes three bytes, and an empty line
                    // becomes an empty array. A non-number or a value outside -128..127 throws and
                    // closes the transport.
                    val rawBytes = if (line.isEmpty()) ByteArray(0) else line.split(",").map { it.toByte() }.toByteArray()
                    incomingChannel.send(rawBytes)
                } catch (e: Exception) {
                    println("ClassicSocketTransport: read error :: ${e.message}")
                    close()
                    return@launch
                }
            }
        }
    }

    override suspend fun send(data: ByteArray) {
        try {
            // Bytes are written as signed decimals, so 0x01 and 0xFF become "1,-1", the form the
            // parser in startReading reads back.
            outputWriter.write(data.joinToString(","))
            outputWriter.newLine()
            outputWriter.flush()
        } catch (e: Exception) {
            println("ClassicSocketTransport: send error :: ${e.message}")
            // The error is not rethrown, so callers learn of it only through the state becoming
            // disconnected.
            close()
        }
    }

    override suspend fun close() {
        _state.value = TransportState.DISCONNECTED
        readingJob?.cancel()
        incomingChannel.close()
        // Each close is wrapped on its own, so one failure does not skip the remaining ones.
        runCatching { inputReader.close() }
        runCatching { outputWriter.close() }
        runCatching { socket.close() }
    }
}
