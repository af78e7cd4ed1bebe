/*
 * Times a session of trials through designation, tracking, query and feedback, driven by elapsed
 * time passed to update. QUERY has no timeout, so the owner must call confirmSelection to leave
 * it. FEEDBACK never ends on its own either, so the owner is expected to call advanceTrial,
 * typically from onFeedbackComplete. Every phase change resets phaseTimer and fires
 * onPhaseChanged.
 */
package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase

/**
 * Reusable phase state machine for trial sequencing.
 * Manages: DESIGNATION -> TRACKING -> QUERY -> FEEDBACK -> (next trial or IDLE)
 */
class PhaseStateMachine(
    val designationDuration: Float,
    val trackingDuration: Float,
    val feedbackDuration: Float,
    val maxTrials: Int
) {
    var currentPhase: GamePhase = GamePhase.IDLE
        private set

    var phaseTimer: Float = 0f
        private set

    var trialNumber: Int = 0
        private set

    val isActive: Boolean
        get() = currentPhase != GamePhase.IDLE

    var onPhaseChanged: ((GamePhase) -> Unit)? = null
    var onSessionComplete: (() -> Unit)? = null
    var onFeedbackComplete: (() -> Unit)? = null

    fun start() {
        trialNumber = 0
        startNextTrial()
    }

    fun update(deltaTime: Float) {
        if (!isActive) return

        phaseTimer += deltaTime

        when (currentPhase) {
            GamePhase.DESIGNATION -> {
                if (phaseTimer >= designationDuration) {
                    transitionTo(GamePhase.TRACKING)
                }
            }
            GamePhase.TRACKING -> {
                if (phaseTimer >= trackingDuration) {
                    transitionTo(GamePhase.QUERY)
                }
            }
            // Fires on each update once feedbackDuration is reached, and keeps firing until the
            // owner leaves FEEDBACK, for example via advanceTrial.
            GamePhase.FEEDBACK -> {
                if (phaseTimer >= feedbackDuration) {
                    onFeedbackComplete?.invoke()
                }
            }
            else -> {}
        }
    }

    fun confirmSelection() {
        if (currentPhase == GamePhase.QUERY) {
            transitionTo(GamePhase.FEEDBACK)
        }
    }

    /**
     * Advances to the next trial, or ends the session after the last one.
     */
    fun advanceTrial() {
        // trialNumber counts started trials: with maxTrials 3, trials 1 to 3 run, and the advance
        // after trial 3 goes to IDLE.
        if (trialNumber >= maxTrials) {
            transitionTo(GamePhase.IDLE)
            // Runs after the switch to IDLE, so isActive is already false inside the callback.
            onSessionComplete?.invoke()
        } else {
            startNextTrial()
        }
    }

    /**
     * Unlike transitionTo, this fires no onPhaseChanged callback.
     */
    fun reset() {
        currentPhase = GamePhase.IDLE
        phaseTimer = 0f
        trialNumber = 0
    }

    private fun startNextTrial() {
        trialNumber++
        transitionTo(GamePhase.DESIGNATION)
    }

    private fun transitionTo(phase: GamePhase) {
        currentPhase = phase
        phaseTimer = 0f
        onPhaseChanged?.invoke(phase)
    }
}
