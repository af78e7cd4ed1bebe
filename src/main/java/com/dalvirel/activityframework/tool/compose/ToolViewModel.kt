/*
 * Runs a timed session for one activity component, or two in versus mode, through preview, a
 * four-step countdown, running, pausing and finishing. Each component gets a delegate of this
 * object's services that sends its finish or error back here with its own index. Coroutines run in
 * one main-thread scope under a supervisor job. `_displayPhase` is the single phase value: it is
 * mirrored to the remote and combined with every component's base state into `toolState`. Remote
 * commands with main 2 call the same start, pause, resume and cancel methods as the UI, and
 * `onClear` ends the scope.
 */
package com.dalvirel.activityframework.tool.compose

import androidx.compose.runtime.Composable
import com.dalvirel.activityframework.comm.BluetoothDataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.listener.BluetoothCommandListener
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.util.SoundUtil
import com.dalvirel.remotecontrolframework.model.GenericCommand
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update

/**
 * Implements `ToolServices` itself, so each component's delegate forwards everything except
 * `onFinished` and `onError` to this instance.
 */
class ToolViewModel(config: ToolRunConfig) : ToolServices {

    companion object {
        const val SOUND_COUNTDOWN = "simple_countdown"
    }

    // ── Config-provided dependencies ──────────────────────────────────────────

    private val settings = config.activitySettings
    private val callback = config.callback
    private val activityListeners = config.activityListeners
    private val activityManager = config.activityManager

    // ── Internal infrastructure ───────────────────────────────────────────────

    private val supervisorJob = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + supervisorJob)
    override val soundUtil = SoundUtil()
    override val sessionTimer = SessionTimer(scope, soundUtil = soundUtil)

    // ── Activity list ─────────────────────────────────────────────────────────

    val activityList: List<ActivityComponent> = if (settings.versusMode != true) {
        listOf(
            settings.toActivityComponent(object : ToolServices by this@ToolViewModel {
                override fun onFinished() = activityFinished(0)
                override fun onError(message: String) = activityError(message)
            })
        )
    } else {
        // Each of the two components captures its index, so `activityFinished(0)` and
        // `activityFinished(1)` mark separate slots; each is given a 960 by 1080 virtual screen.
        List(2) { index ->
            settings.toActivityComponent(
                object : ToolServices by this@ToolViewModel {
                    override fun onFinished() = activityFinished(index)
                    override fun onError(message: String) = activityError(message)
                },
                VirtualScreenConfig(960.0, 1080.0)
            )
        }
    }

    val previewScreen: @Composable ((() -> Unit)?) -> Unit
    private val previewTimeoutSeconds: Int
    private val bypassPreview: Boolean
    // Only allocated when the preview waits for the user to continue (timeout == 0)
    private lateinit var previewDeferred: CompletableDeferred<Unit>
    /**
     * Kept so `cancel` can stop a pending start or countdown. A later `startCountdown` call
     * overwrites `countdownJob`.
     */
    private var startJob: Job? = null
    private var countdownJob: Job? = null

    // VM-level display phase.
    private val _displayPhase = MutableStateFlow<DisplayPhase>(DisplayPhase.NotStarted)

    // Remote control commands on main 2: 13 = pause, 5 = resume, 6 = start, 7 = cancel.

    init {
        activityListeners?.bluetoothCommandListener = object : BluetoothCommandListener {
            override fun onBluetoothCommandReceived(command: GenericCommand) {
                println("RemoteCommand main=${command.main.toInt()}, action=${command.action.toInt()}")
                if (command.main.toInt() == 2) {
                    when {
                        command.action.toInt() == 13 -> pause()
                        command.action.toInt() == 5 -> resume()
                        command.action.toInt() == 6 -> start()
                        command.action.toInt() == 7 -> cancel()
                    }
                }
            }
        }

        // Mirrors the display phase to the remote: 1 = running, 2 = paused, 5 = not started.
        scope.launch {
            // Preview and Countdown phases send nothing, so the remote keeps the last value it was
            // sent.
            _displayPhase.collect { phase ->
                if (phase == DisplayPhase.Running) {
                    sendRemoteCommand(1)
                } else if (phase == DisplayPhase.Paused) {
                    sendRemoteCommand(2)
                } else if (phase == DisplayPhase.NotStarted) {
                    sendRemoteCommand(5)
                }

            }
        }
    }

    // Combines VM phase with per-activity base states to form toolState.
    private val baseUiStates = activityList.map { it.viewModel.baseUiState }
    /**
     * The inner combine emits only after every component's `baseUiState` has a value, in list
     * order. Run data comes from the first component. For count-based runs, `pending` lists each
     * component's value, e.g. 4 and 7 give [4, 7]. Eager sharing keeps `value` current before any
     * UI collects, starting from `ToolState()`.
     */
    val toolState: StateFlow<ToolState> = kotlinx.coroutines.flow.combine(
        kotlinx.coroutines.flow.combine(*baseUiStates.toTypedArray()) { it.toList() },
        _displayPhase
    ) { statuses, phase ->
        val runData = when (val first = statuses[0].runData) {
            is ActivityRunType.TimeBased -> ActivityRunData.TimeBased(first.seconds)
            is ActivityRunType.CountBased -> ActivityRunData.CountBased(
                total = first.total,
                pending = statuses.map { (it.runData as ActivityRunType.CountBased).pending }
            )
        }
        ToolState(
            phase = phase,
            runData = runData,
            score = statuses.map { it.score }
        )
    }.stateIn(scope, SharingStarted.Eagerly, ToolState())


    init {
        // Property initialisers and init blocks run top to bottom, so the preview fields are
        // assigned only after `toolState` is built.
        if (settings.versusMode == true) soundUtil.addSounds(listOf(SOUND_COUNTDOWN))
        val conf = settings.toPreviewScreenConfig()
        previewScreen = conf.screen
        previewTimeoutSeconds = conf.timeoutSeconds
        bypassPreview = conf.bypass
    }

    // Sends a GenericCommand to the remote via the framework's BLE transport.
    fun sendRemoteCommand(main: Byte) {
        // The action byte is always 0. When `activityManager` is null, nothing is sent.
        activityManager?.sendData(BluetoothDataUpdate(GenericCommand(main, 0)))
    }

    suspend fun onLowTargetsAlarm() {
        sessionTimer.startCountUp(SOUND_COUNTDOWN)
    }

    fun onPresentationContinue() {
        // `previewDeferred` is lateinit, so this throws if it runs before `start` has entered a
        // preview with timeout 0. Completing an already completed deferred has no effect.
        previewDeferred.complete(Unit)
    }

    // Shows the preview (if not bypassed), runs the countdown, then starts every activity.
    fun start() {
        // The timer is cancelled and every `isFinished` flag is cleared, so a finish needs all
        // components again. A preview timeout of 0 waits for `onPresentationContinue`. A timeout
        // of 5 delays 5000 ms instead.
        startJob = scope.launch {
            sessionTimer.cancel()
            activityList.forEach { it.isFinished = false }
            if (!bypassPreview) {
                val continueRequired = previewTimeoutSeconds == 0
                _displayPhase.update { DisplayPhase.Preview(showContinue = continueRequired) }
                if (continueRequired) {
                    previewDeferred = CompletableDeferred()
                    previewDeferred.await()
                } else {
                    delay(previewTimeoutSeconds * 1000L)
                }
            }
            startCountdown().await()
            _displayPhase.update { DisplayPhase.Running }
            activityList.forEach { it.viewModel.start() }
            if (settings.versusMode == true) sessionTimer.setSoundConfig(
                SOUND_COUNTDOWN, 10
            )
        }
    }

    /**
     * Phases 3, 2, 1 and 0 are each held one second, about four seconds in total. The caller waits
     * on the returned deferred, not on the job. If `countdownJob` is cancelled, the deferred never
     * completes.
     */
    private fun startCountdown(): CompletableDeferred<Unit> {
        val deferred = CompletableDeferred<Unit>()

        countdownJob = scope.launch {
            // Counts 3 → 0, one second per step.
            for (n in 3 downTo 0) {
                _displayPhase.update { DisplayPhase.Countdown(n) }
                delay(1000)
            }
            deferred.complete(Unit)
        }
        return deferred
    }

    fun pause() {
        // The phase changes first, so the collector sends 2 to the remote even though the timer
        // and components are paused afterwards.
        _displayPhase.update { DisplayPhase.Paused }
        sessionTimer.pause()
        activityList.forEach { it.viewModel.pause() }
    }

    // Runs the countdown again before resuming the timer and the activities.
    fun resume() {
        // This coroutine is not stored, unlike `startJob`, and sets Running only after the new
        // countdown completes.
        scope.launch {
            startCountdown().await()
            _displayPhase.update { DisplayPhase.Running }
            sessionTimer.resume()
            activityList.forEach {it.viewModel.resume()}
        }
    }

    fun cancel() {
        // The start and countdown jobs are stopped before the phase is reset, so neither can later
        // switch it back to Countdown or Running.
        startJob?.cancel()
        countdownJob?.cancel()
        sessionTimer.cancel()
        activityList.forEach { it.viewModel.cancel() }
        _displayPhase.update { DisplayPhase.NotStarted }

        callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED))
    }

    private fun activityFinished(id: Int) {
        activityList[id].isFinished = true
        for(activity in activityList) {
            // Returns until every component has reported. In single mode the first report ends the
            // session.
            if (!activity.isFinished) return
        }

        scope.launch {
            // Waits for audio to go idle before stopping the timer and resetting the phase.
            // Statistics are reported in component order.
            soundUtil.awaitAudioIdle()
            sessionTimer.cancel()
            _displayPhase.update { DisplayPhase.NotStarted }
            callback?.invoke(ToolFinishedCallback(activityList.map {
                it.viewModel.statistics
            }))

        }
    }

    private fun activityError(m : String) {
        // Only the components are cancelled here. The error message is passed with
        // `GAME_CANCELLED`, and no `isFinished` flag is set.
        activityList.forEach {
            it.viewModel.cancel()
        }
        _displayPhase.update { DisplayPhase.NotStarted }
        callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED, m))
    }

    fun onClear() {
        // Cancelling the supervisor job also stops the phase collector and the `toolState`
        // sharing. Later `scope.launch` calls start no work.
        if (supervisorJob.isActive) supervisorJob.cancel()
        sessionTimer.cancel()
        soundUtil.release()
    }

}
