/*
 * Runs one eye-hand coordination game session. startActivity resets the UI state, fills the board
 * up to settings.concurrent targets and, if a session duration is set, starts a countdown whose
 * timer states are copied into remainingSecs. A target hit records statistics, plays a sound,
 * removes the target, raises the score and, after a short delay, asks for a replacement. Every
 * state change goes through the single _uiState flow, and addTarget stops adding targets once the
 * game is finished or the time has run out.
 */
package com.dalvirel.activityframework.tool.ehc

import androidx.compose.ui.geometry.Offset
import com.dalvirel.activityframework.constant.VirtualScreenConfig
import com.dalvirel.activityframework.tool.compose.ActivityUiState
import com.dalvirel.activityframework.tool.compose.BaseActivityViewModel
import com.dalvirel.activityframework.tool.compose.TimerState
import com.dalvirel.activityframework.tool.compose.ToolServices
import com.dalvirel.baseframework.model.activitysettings.ActivitySettings
import com.dalvirel.baseframework.model.activitysettings.ActivitySettingsEyeHandCoordination
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * Being the ViewModel for the Eye-Hand Coordination activity, this class...
 * - records game statistics
 * - generates and provides (a StateFlow to observe) new in-game targets
 * - controls in-game sounds
 * - provides (a StateFlow to observe) changes in the current game state
 */
class EyeHandCoordinationViewModel(
    activitySettings: ActivitySettings,
    override val dimensions: VirtualScreenConfig = VirtualScreenConfig(),
    override val toolServices: ToolServices
) : BaseActivityViewModel() {

    companion object {
        /* SOUNDS */
        const val SOUND_BEEP = "beep_reverb"
        const val SOUND_HIT = "sheen"
        const val SOUND_WHISTLE = "whistle_long"
    }

    override val statistics = EyeHandCoordinationStatistics()
    /**
     * The cast throws a ClassCastException if the given settings are not the eye-hand coordination
     * type.
     */
    override val settings: ActivitySettingsEyeHandCoordination = activitySettings as ActivitySettingsEyeHandCoordination
    private val targetGenerator = EHCTargetGenerator(this.settings, dimensions)
    private val _uiState = MutableStateFlow(EyeHandCoordinationUiState())
    val uiState: StateFlow<EyeHandCoordinationUiState> = _uiState
    /**
     * Exposes the same flow under the base type, so the base class sees every update made here.
     */
    override val baseUiState = _uiState as StateFlow<ActivityUiState>
    private var sessionTimerJob: Job? = null

    init {
        toolServices.soundUtil.addSounds(
            listOf(SOUND_HIT, SOUND_BEEP, SOUND_WHISTLE)
        )
    }

    override fun startActivity() {
        // A value of -1 means no time limit and becomes null; for example, 60000 gives 60 seconds,
        // and integer division turns 1500 into 1.
        val sessionDuration: Int? = settings.sessionDuration.takeIf  { it != -1 }
        val sessionDurationSeconds: Int? = sessionDuration?.div(1000)

        // Replaces any earlier state as a whole instead of copying it, so a restart begins from a
        // fresh state with a zero score.
        _uiState.value = EyeHandCoordinationUiState(remainingSecs = sessionDurationSeconds, score = 0)

        scope.launch {
            // Each addTarget call returns early once the list holds settings.concurrent targets,
            // so this loop can never overfill the board.
            for (i in 0 until settings.concurrent) {
                addTarget()
            }
        }

        if (sessionDurationSeconds != null) {
            startSessionTimer(sessionDurationSeconds)
        }
    }

    private fun startSessionTimer(startTimeSeconds: Int) = with (toolServices.sessionTimer) {
        scope.launch {
            state.collect { timerState ->
                when (timerState) {
                    is TimerState.Started -> _uiState.update { it.copy(remainingSecs = timerState.seconds) }
                    is TimerState.Running -> _uiState.update { it.copy(remainingSecs = timerState.seconds) }
                    TimerState.Idle -> {}
                    // Setting isFinished also makes any addTarget call that is still pending
                    // return without adding a target.
                    TimerState.Finished -> {
                        _uiState.update { it.copy(remainingSecs = 0, isFinished = true) }
                        finished()
                    }
                }
            }
        }

        setSoundConfig(SOUND_BEEP, 5, SOUND_WHISTLE)
        scope.launch {
            startCountDown(startTimeSeconds)
        }
    }

    fun onHitTarget(targetId: Long, distanceSquared: Float) {
        // An id that is no longer in the list, such as from a second tap on the same target, is
        // ignored.
        val target = _uiState.value.targets.find { it.id == targetId } ?: return

        target.registerHitTime()

        statistics.targetHit(
            target = target,
            squaredDistancePx = distanceSquared
        )

        toolServices.soundUtil.playSound(SOUND_HIT)
        _uiState.update { state ->
            state.copy(
                targets = state.targets.filter { it.id != targetId },
                score = state.score+1
            )
        }
        scope.launch {
            pauseAwareDelay(50) // delay the next target a bit
            addTarget(target)
        }
    }

    fun onBackgroundTap(tapPosition: Offset) {
        statistics.recordBackgroundTap(
            quadrant = dimensions.point2Quadrant(tapPosition),
            circle = dimensions.point2Circle(tapPosition, true)
        )
    }

    private suspend fun addTarget(excludeSelf: EyeHandCoordinationTarget? = null) {
        val state = _uiState.value
        // A null remainingSecs means there is no time limit, so only isFinished can stop an
        // untimed game.
        if (state.isFinished || state.remainingSecs?.let { it <= 0 } == true) return

        val targets = _uiState.value.targets
        // The list may have filled up during the delay in onHitTarget, so the count is checked
        // again here.
        if (targets.size >= settings.concurrent ) return
        // The hit target is already gone from the state, so it is added back here to keep the
        // generator from reusing it; with no argument, listOfNotNull adds nothing.
        val targetsToExclude = targets + listOfNotNull(excludeSelf)
        // When the generator returns an error instead of a target, nothing is added and the board
        // stays one target short.
        val newTarget = targetGenerator.nextTarget(targetsToExclude, excludedAreas()).targetOrError() ?: return
        _uiState.update { it.copy(targets = it.targets + newTarget) }
    }

    fun finishGameByUser() {
        // The flag is set before finished() so that no new target can be added after the game
        // ends.
        _uiState.update { it.copy(isFinished = true) }
        finished()
    }

    override fun onClear() {
        sessionTimerJob?.cancel()
        super.onClear()
    }
}
