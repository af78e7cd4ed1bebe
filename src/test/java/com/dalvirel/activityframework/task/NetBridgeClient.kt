package com.dalvirel.activityframework.task

import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.model.deserializeMessage
import com.dalvirel.baseframework.model.serializeMessage
import java.io.Closeable
import java.io.IOException
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.concurrent.thread

/**
 * The outside auto-play program's end of the station's NetBridge server: a plain socket on
 * 127.0.0.1 writing and reading one JSON message a line. What the tasks send is kept in
 * [received], and each message is handed to [answer] as it arrives.
 */
class NetBridgeClient(port: Int, private val answer: NetBridgeClient.(NetBridgeMessage) -> Unit = {}) : Closeable {
    private val socket = connect(port)
    private val output = socket.getOutputStream().bufferedWriter()
    val received = CopyOnWriteArrayList<NetBridgeMessage>()

    init {
        val input = socket.getInputStream().bufferedReader()
        thread(isDaemon = true) {
            try {
                generateSequence { input.readLine() }.forEach { line ->
                    deserializeMessage(line).let { received += it; answer(it) }
                }
            } catch (_: IOException) {
            }
        }
    }

    fun send(type: String, subType: String, payload: String = "") = sendLine(serializeMessage(NetBridgeMessage(System.currentTimeMillis(), type, subType, payload)))

    fun sendLine(line: String) = synchronized(output) {
        output.write(line + "\n")
        output.flush()
    }

    override fun close() = socket.close()

    companion object {
        /** A free port for the server, given to it as the setting netbridge.port. */
        fun serverPort() = ServerSocket(0).use { it.localPort }.also { System.setProperty("netbridge.port", "$it") }

        /** The server binds once it is created, on a thread of its own: the first tries may be refused. */
        private fun connect(port: Int): Socket {
            repeat(50) {
                try {
                    return Socket("127.0.0.1", port)
                } catch (_: IOException) {
                    Thread.sleep(100)
                }
            }
            return Socket("127.0.0.1", port)
        }
    }
}
