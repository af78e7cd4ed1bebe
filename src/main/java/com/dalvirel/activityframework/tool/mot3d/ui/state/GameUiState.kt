package com.dalvirel.activityframework.tool.mot3d.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats
import com.dalvirel.activityframework.tool.mot3d.modes.basketball.BasketballGameFlowController
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBallsGameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.GameConfig

/**
 * Observable game/session state for Compose recomposition.
 * Takes the session as a constructor parameter for access to controllers.
 */
class GameUiState(private val session: TrainingSession) {

    // Game phase state
    var gamePhase by mutableStateOf(GamePhase.IDLE)
        private set
    var isGameMode by mutableStateOf(false)
        private set
    var trialNumber by mutableIntStateOf(0)
        private set
    var currentSpeed by mutableFloatStateOf(0f)
        private set
    var lastAccuracy by mutableFloatStateOf(0f)
        private set

    // Session completion state
    var sessionStats by mutableStateOf<SessionStats?>(null)

    /**
     * Read from the session on every access, but callbacks are wired only once, in init, to
     * whichever controller is present then.
     */
    private val controller: GameFlowController? get() = session.gameFlowController

    /** Derived properties delegated to the game flow controller */
    val totalTrials: Int get() = controller?.totalTrials ?: 20
    val targetCount: Int get() = controller?.targetCount ?: 3
    val selectedCount: Int get() = controller?.selectedCount ?: 0

    init {
        wireCallbacks()
    }

    /**
     * Wire the controller's callbacks to update this state holder's reactive properties,
     * keeping any previously set callbacks in the chain.
     */
    private fun wireCallbacks() {
        // With no controller at construction nothing is wired, and the reactive properties keep
        // their initial values.
        val ctrl = controller ?: return
        // The earlier callbacks are captured so each new lambda updates this state first and then
        // calls them, chaining rather than replacing.
        val previousOnPhaseChanged = ctrl.onPhaseChanged
        val previousOnTrialComplete = ctrl.onTrialComplete
        val previousOnSessionComplete = ctrl.onSessionComplete

        // isGameMode is true for every phase except IDLE.
        ctrl.onPhaseChanged = { phase, objects ->
            gamePhase = phase
            isGameMode = phase != GamePhase.IDLE
            previousOnPhaseChanged?.invoke(phase, objects)
        }

        ctrl.onTrialComplete = { result ->
            trialNumber = result.trialNumber
            currentSpeed = result.speed
            lastAccuracy = result.accuracy
            previousOnTrialComplete?.invoke(result)
        }

        ctrl.onSessionComplete = { stats ->
            sessionStats = stats
            previousOnSessionComplete?.invoke(stats)
        }
    }

    /** Reset the session summary and start the game with the given config */
    fun startGame(config: GameConfig = GameConfig()) {
        // Cleared before starting so the previous session's summary is not shown during the new
        // game.
        sessionStats = null

        // Set current speed before starting, so it is known before trial 1 completes
        currentSpeed = config.baseSpeed

        // Only the two mode-specific controllers receive the config; any other controller starts
        // without it, so for those the config only sets currentSpeed.
        when (val ctrl = controller) {
            is BasketballGameFlowController -> {
                ctrl.startWithConfig(config)
            }
            is BouncingBallsGameFlowController -> {
                ctrl.startWithConfig(config)
            }
            null -> {
                // No controller - do nothing
            }
            else -> {
                ctrl.start()
            }
        }
    }

    /** End game immediately */
    fun endGame() {
        // Does nothing when there is no controller.
        controller?.end()
    }

    /** Dismiss the session complete summary */
    fun dismissSessionStats() {
        sessionStats = null
    }
}
