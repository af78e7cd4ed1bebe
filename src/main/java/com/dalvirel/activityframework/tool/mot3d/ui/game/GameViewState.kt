package com.dalvirel.activityframework.tool.mot3d.ui.game

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats

/**
 * What GameView shows over the GL surface.
 */
sealed class GameViewState {
    /** Waiting for the player to start. */
    data object Ready : GameViewState()

    /** A session is running. */
    data class Playing(val phase: GamePhase, val trialInfo: TrialInfo) : GameViewState()

    /** The session has finished. */
    data class Results(val stats: SessionStats) : GameViewState()
}
