package com.dalvirel.senaptecremote

import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.engine.RemoteControlEngine
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.transport.tcp.DirectConnectDiscovery
import com.dalvirel.remotecontrolframework.transport.tcp.TcpTransportProvider
import java.net.ServerSocket
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * A station on this machine: the remote control library's own server mode (an engine listening
 * through TcpTransportProvider, handshaking as station) on the given port; with the remote's [role], a remote that a
 * station in its emulator role connects to.
 */
class StationPeer(val port: Int = freePort(), role: HandshakeCommand = HandshakeCommand.station()) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    val engine = RemoteControlEngine(TcpTransportProvider(scope, port), DirectConnectDiscovery(), scope)
    /** Every command received from the peer except pings, state requests and handshakes. */
    val received = CopyOnWriteArrayList<GenericCommand>()

    init {
        engine.handshakeRole = role
        engine.commandReceived.onEach { command: RemoteCommand ->
            if (command is GenericCommand && command.main != 0.toByte() && command.main != 21.toByte()) received += command
        }.launchIn(scope)
        engine.startListening()
    }

    val isConnected get() = engine.state.value == RemoteControlState.CONNECTED

    fun send(main: Int, action: Int, vararg extra: Int) =
        engine.sendCommand(GenericCommand(main.toByte(), action.toByte(), ByteArray(extra.size) { extra[it].toByte() }))

    /** The (main, action) pairs received so far. */
    fun codes() = received.map { it.main.toInt() to it.action.toInt() }

    fun close() {
        engine.finish(stopRetrying = true)
        scope.cancel()
    }

    companion object {
        fun freePort() = ServerSocket(0).use { it.localPort }
    }
}
