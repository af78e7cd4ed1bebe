/*
 * Manages one remote-control connection over a pluggable transport, which is either accepted from
 * listen or dialed by identifier, and exposes connection state and parsed incoming commands as
 * flows. Attaching a transport replaces the previous one, sends the optional handshake and starts
 * three coroutines: one reads incoming bytes, one watches the transport's own state and one pings
 * periodically. Loss detected by either watcher goes through handleDisconnect, which clears the
 * transport and, when an identifier was dialed, schedules a reconnect unless finish(true) stopped
 * retrying. Each change into CONNECTED sends a current-state request to the peer, and the engine
 * answers the peer's own request with the last remembered outgoing command.
 */
package com.dalvirel.remotecontrolframework.engine

import com.dalvirel.remotecontrolframework.constant.Command
import com.dalvirel.remotecontrolframework.constant.RemoteControlState
import com.dalvirel.remotecontrolframework.model.CommandConstant
import com.dalvirel.remotecontrolframework.model.CurrentStateGetCommand
import com.dalvirel.remotecontrolframework.model.CurrentStateReturnCommand
import com.dalvirel.remotecontrolframework.model.GenericCommand
import com.dalvirel.remotecontrolframework.model.HandshakeCommand
import com.dalvirel.remotecontrolframework.model.PingCommand
import com.dalvirel.remotecontrolframework.model.RemoteCommand
import com.dalvirel.remotecontrolframework.transport.DiscoveredPeer
import com.dalvirel.remotecontrolframework.transport.Discovery
import com.dalvirel.remotecontrolframework.transport.Transport
import com.dalvirel.remotecontrolframework.transport.TransportProvider
import com.dalvirel.remotecontrolframework.transport.TransportState
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.catch

class RemoteControlEngine(
    private val transportProvider: TransportProvider,
    private val discovery: Discovery,
    private val scope: CoroutineScope
) {
    private val _state = MutableStateFlow(RemoteControlState.DISCONNECTED)
    val state: StateFlow<RemoteControlState> = _state.asStateFlow()

    /**
     * With no replay and 16 spare slots, tryEmit discards a command when nobody is collecting, and
     * returns false, losing it, once 16 values are waiting on a slow collector.
     */
    private val _commandReceived = MutableSharedFlow<RemoteCommand>(extraBufferCapacity = 16)
    val commandReceived: SharedFlow<RemoteCommand> = _commandReceived.asSharedFlow()

    private var activeTransport: Transport? = null
    private var listenJob: Job? = null
    private var incomingJob: Job? = null
    private var retryJob: Job? = null
    private var pingJob: Job? = null
    private var transportStateJob: Job? = null
    /**
     * Set only by connect, so connections accepted through startListening never trigger a
     * reconnect on their own.
     */
    private var lastConnectIdentifier: String? = null
    private var stopRetrying: Boolean = false
    /**
     * Snapshot sent back when the peer asks for the current state.
     */
    private var lastSentCommand: RemoteCommand? = null
    /**
     * When set, it is sent on every newly attached transport.
     */
    var handshakeRole: HandshakeCommand? = null

    /**
     * Restarting cancels the previous listen; an error in the listen flow is logged and ends
     * listening.
     */
    fun startListening() {
        listenJob?.cancel()
        listenJob = scope.launch {
            transportProvider.listen()
                .catch { println("RemoteControlEngine: listen error :: ${it.message}") }
                .collect { transport ->
                    attachTransport(transport)
                    setNewState(RemoteControlState.CONNECTED)
                }
        }
    }

    suspend fun connect(identifier: String) {
        // Ignoring calls while connecting or connected means a retry that fires after a listen
        // connection does nothing.
        if (_state.value == RemoteControlState.CONNECTED || _state.value == RemoteControlState.CONNECTING)
            return
        lastConnectIdentifier = identifier
        stopRetrying = false
        setNewState(RemoteControlState.CONNECTING)
        try {
            val transport = transportProvider.connect(identifier)
            attachTransport(transport)
            setNewState(RemoteControlState.CONNECTED)
        } catch (e: Exception) {
            // Rethrown so that cancelling the retry job really stops the coroutine instead of
            // scheduling another retry.
            if (e is CancellationException) throw e
            println("RemoteControlEngine: connect failed :: ${e.message}")
            setNewState(RemoteControlState.DISCONNECTED)
            // This forms the loop connect, fail, wait 3 s, connect, which runs until success or
            // until stopRetrying is set.
            scheduleRetry(identifier)
        }
    }

    fun startDiscovery(): Flow<DiscoveredPeer> = discovery.scan()

    fun stopDiscovery() = discovery.stopScan()

    /**
     * The command is remembered before the transport check, so it is kept even while disconnected;
     * sending is fire-and-forget and failures are only logged.
     */
    fun sendCommand(command: RemoteCommand) {
        if (command is GenericCommand) {
            val main = command.main
            // Remember the command for state requests, except for the excluded main/action codes
            if (main !in listOf<Byte>(CommandConstant.Main.Ping, CommandConstant.Main.CurrentState)
                && !(main == CommandConstant.Main.MOT3DAppMainMenu && command.action in listOf<Byte>(CommandConstant.Action.MOT3DPhaseChange, CommandConstant.Action.MOT3DSelectionSync))
            ) {
                // A copy is stored rather than the caller's instance.
                lastSentCommand = command.copy()
            }
        }
        val transport = activeTransport ?: return
        scope.launch {
            try {
                val payload = command.toByteArray()
                transport.send(payload)
            } catch (e: Exception) {
                println("RemoteControlEngine: send failed :: ${e.message}")
            }
        }
    }

    /**
     * With the default false, a later failed connect keeps retrying; passing true blocks new
     * retries.
     */
    fun finish(stopRetrying: Boolean = false) {
        this.stopRetrying = stopRetrying
        retryJob?.cancel()
        pingJob?.cancel()
        incomingJob?.cancel()
        transportStateJob?.cancel()
        listenJob?.cancel()
        val transport = activeTransport
        if (transport != null) {
            scope.launch { runCatching { transport.close() } }
        }
        activeTransport = null
        setNewState(RemoteControlState.DISCONNECTED)
    }

    internal fun attachTransport(transport: Transport) {
        pingJob?.cancel()
        incomingJob?.cancel()
        transportStateJob?.cancel()
        activeTransport?.let { old ->
            scope.launch { runCatching { old.close() } }
        }
        activeTransport = transport

        handshakeRole?.let { role ->
            scope.launch {
                try { transport.send(role.toByteArray()) } catch (e: Exception) {
                    println("RemoteControlEngine: handshake send failed :: ${e.message}")
                }
            }
        }

        // Watchers compare against this captured transport, so a DISCONNECTED state from a
        // replaced transport is ignored.
        val attachedTransport = transport
        incomingJob = scope.launch {
            transport.incoming
                .catch { e ->
                    println("RemoteControlEngine: incoming error :: ${e.message}")
                    handleDisconnect()
                }
                .collect { data -> handleIncomingData(data) }
            // Normal completion of incoming also counts as a disconnect; after an error the catch
            // already called handleDisconnect, so this second call returns early because the state
            // is DISCONNECTED.
            handleDisconnect()
        }
        transportStateJob = scope.launch {
            transport.state.collect { transportState ->
                if (transportState == TransportState.DISCONNECTED && activeTransport == attachedTransport) {
                    handleDisconnect()
                }
            }
        }
        startPingJob()
    }

    private fun setNewState(newState: RemoteControlState) {
        // Same-state calls do nothing; for example, a second transport accepted while CONNECTED
        // sends no new state request.
        if (_state.value != newState) {
            println("RemoteControlEngine: changing state from ${_state.value} to $newState")
            _state.value = newState
            if (newState == RemoteControlState.CONNECTED) {
                sendCommand(CurrentStateGetCommand())
            }
        }
    }

    internal fun handleIncomingData(data: ByteArray) {
        // Unparseable data is dropped silently.
        val command = Command.parse(data) ?: return
        command.receivedAt = currentTimeMillis()
        _commandReceived.tryEmit(command)
        if (command is CurrentStateGetCommand) {
            // The request is answered only if some command has been remembered.
            val last = lastSentCommand ?: return
            sendCommand(CurrentStateReturnCommand(last))
        }
    }

    /**
     * Synchronized because the incoming and transport-state coroutines can both report a loss; the
     * early return makes only the first call act.
     */
    @Synchronized
    internal fun handleDisconnect() {
        if (_state.value == RemoteControlState.DISCONNECTED) return
        pingJob?.cancel()
        incomingJob?.cancel()
        activeTransport = null
        setNewState(RemoteControlState.DISCONNECTED)
        // Retries only if connect was called at some point.
        lastConnectIdentifier?.let { scheduleRetry(it) }
    }

    private fun scheduleRetry(identifier: String) {
        if (stopRetrying) return
        // Cancelling the previous job keeps at most one retry pending.
        retryJob?.cancel()
        retryJob = scope.launch {
            delay(RETRY_DELAY_MS)
            // Rechecked after the delay because finish(true) may have run while waiting.
            if (isActive && !stopRetrying) {
                connect(identifier)
            }
        }
    }

    private fun startPingJob() {
        pingJob?.cancel()
        pingJob = scope.launch {
            while (isActive) {
                // Read on every tick instead of being captured, so it always pings the current
                // transport; a failed ping is logged and the loop continues.
                val transport = activeTransport
                if (transport != null) {
                    try { transport.send(PingCommand().toByteArray()) } catch (e: Exception) {
                        println("RemoteControlEngine: ping failed :: ${e.message}")
                    }
                }
                delay(PING_INTERVAL_MS)
            }
        }
    }

    companion object {
        /**
         * Ping every 5000 ms; reconnect 3000 ms after a failure or loss.
         */
        private const val PING_INTERVAL_MS = 5000L
        private const val RETRY_DELAY_MS = 3000L
    }
}
