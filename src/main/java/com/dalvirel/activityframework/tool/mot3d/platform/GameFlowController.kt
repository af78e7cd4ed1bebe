package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats
import com.dalvirel.activityframework.tool.mot3d.game.TrialResult

/**
 * Interface for game flow control.
 */
interface GameFlowController {
    /**
     * Current game phase.
     */
    val currentPhase: GamePhase?

    /**
     * Whether the session is active.
     */
    val isActive: Boolean

    /**
     * Total trials in the session.
     */
    val totalTrials: Int get() = 0

    /**
     * Number of target objects.
     */
    val targetCount: Int get() = 0

    /**
     * Number currently selected.
     */
    val selectedCount: Int get() = 0

    /**
     * Callback when phase changes. Provides the current objects.
     */
    var onPhaseChanged: ((GamePhase, List<GameModeObject>) -> Unit)?

    /**
     * Callback when a trial completes.
     */
    var onTrialComplete: ((TrialResult) -> Unit)?

    /**
     * Callback when the session completes.
     */
    var onSessionComplete: ((SessionStats) -> Unit)?

    /**
     * Callback when an object's selection changes.
     */
    var onSelectionChanged: ((Int, Boolean) -> Unit)?

    /**
     * Start a new game session.
     */
    fun start()

    /**
     * Start the motion phase.
     */
    fun startMotion() {}

    /**
     * Update game state with elapsed time.
     */
    fun update(deltaTime: Float)

    /**
     * Select an object.
     */
    fun selectObject(index: Int)

    /**
     * Deselect an object.
     */
    fun deselectObject(index: Int)

    /**
     * End the current session.
     */
    fun end()
}
