package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.GameSession
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats
import com.dalvirel.activityframework.tool.mot3d.game.TrialResult
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.activityframework.tool.mot3d.platform.PhaseStateMachine
import com.dalvirel.baseframework.model.mot3d.GameConfig
import kotlin.math.PI
import kotlin.math.sin

/**
 * Game flow controller for the Bouncing Balls MOT mode.
 *
 * Implements [GameFlowController]. Query and trial timestamps come from the
 * injected [timeProvider] lambda.
 *
 * Business logic:
 * 1. Start designation (targets pulse with glow)
 * 2. Start tracking (all balls same color, bouncing)
 * 3. Start query (user selects balls)
 * 4. Show feedback (correct/incorrect feedback, adjust speed)
 * 5. Repeat or complete session
 *
 * Speed adjustment is based on percentage correct (accuracy):
 * - 100% correct = speed increases
 * - At least 75% correct = speed decreases slightly
 * - Otherwise speed decreases more
 *
 * @param config Initial game configuration (can be changed with startWithConfig)
 * @param timeProvider Millisecond-resolution time supplier (e.g. { System.currentTimeMillis() })
 */
class BouncingBallsGameFlowController(
    config: GameConfig = GameConfig(),
    private val timeProvider: () -> Long,
) : GameFlowController {

    // ==================== FEEDBACK CONSTANTS ====================

    companion object {
        /**
         * Seconds, since updateConfirmationTimer subtracts the per-frame deltaTime from it. This
         * is the pause after the last needed ball is picked and before the selection is confirmed.
         */
        private const val CONFIRMATION_DELAY = 2.0f
        /**
         * Seconds, passed to transitionToColorFromArray for every ball when feedback begins.
         */
        private const val FEEDBACK_FADE_DURATION = 1.0f
    }

    // ==================== CONFIGURATION ====================

    private var config: GameConfig = config

    // ==================== REFERENCES ====================

    var physicsController: BouncePhysicsController? = null

    // ==================== STATE ====================

    private var session: GameSession? = null
    private var phaseMachine: PhaseStateMachine? = null

    // ==================== GameFlowController STATE ACCESSORS ====================

    override val currentPhase: GamePhase?
        get() = phaseMachine?.currentPhase

    /**
     * False whenever no session is running, because phaseMachine is null then.
     */
    override val isActive: Boolean
        get() = phaseMachine?.isActive == true

    override val totalTrials: Int
        get() = config.repsPerSet

    override val targetCount: Int
        get() = config.targetCount

    /**
     * Zero when no session exists, e.g. after end() or after the session completes.
     */
    override val selectedCount: Int
        get() = session?.selectedBallIndices?.size ?: 0

    // ==================== CALLBACKS ====================

    override var onPhaseChanged: ((GamePhase, List<GameModeObject>) -> Unit)? = null
    override var onSelectionChanged: ((Int, Boolean) -> Unit)? = null
    override var onTrialComplete: ((TrialResult) -> Unit)? = null
    override var onSessionComplete: ((SessionStats) -> Unit)? = null

    // ==================== PUBLIC API ====================

    /**
     * Start the game with a new config. Resets the phase machine and starts
     * at the designation phase.
     *
     * @param config The game configuration
     */
    fun startWithConfig(config: GameConfig) {
        // The config is stored even if start() then returns early because no physics controller is
        // attached.
        this.config = config
        start()
    }

    /**
     * Start the game session using the current config.
     * Does nothing while no physics controller is attached.
     */
    override fun start() {
        // Without a physics controller no session or phase machine is created, so start() has no
        // effect.
        val physics = physicsController ?: return

        // The session start time comes from the system clock directly, not from timeProvider.
        val newSession = GameSession(config).apply {
            sessionStartTime = System.currentTimeMillis()
        }
        val machine = PhaseStateMachine(
            designationDuration = config.designationDuration,
            trackingDuration = config.trackingDuration,
            feedbackDuration = config.feedbackDuration,
            maxTrials = config.repsPerSet
        ).apply {
            onPhaseChanged = { phase -> handlePhaseChanged(phase) }
            onFeedbackComplete = { handleFeedbackComplete() }
            // The stats come from the captured newSession, and the fields are cleared before
            // listeners run. A listener that calls start() again therefore installs a fresh
            // session that is not wiped afterwards.
            onSessionComplete = {
                // Capture stats, clean up play-mode state, then notify and return to editor
                val stats = newSession.getSessionStats()
                session = null
                phaseMachine = null
                this@BouncingBallsGameFlowController.onSessionComplete?.invoke(stats)
                this@BouncingBallsGameFlowController.onPhaseChanged?.invoke(GamePhase.IDLE, emptyList())
            }
        }

        // Select targets for the first trial
        val selectedTargets = selectRandomTargets(physics.objectCount, config.targetCount)
        newSession.targetBallIndices = selectedTargets
        newSession.trialNumber = 1

        // Set initial speed based on session
        physics.setSpeed(newSession.currentSpeed)

        // Apply designation colors
        applyDesignationColors(physics, selectedTargets, newSession)

        // Set initial glow for all targets during designation
        physics.setGlow(selectedTargets, 0.5f)

        // handlePhaseChanged and handleFeedbackComplete return early while session or phaseMachine
        // is null, so both are set before the machine starts.
        session = newSession
        phaseMachine = machine
        machine.start()
    }

    /**
     * Update the game flow controller.
     *
     * @param deltaTime Time step in seconds
     */
    override fun update(deltaTime: Float) {
        val currentSession = session ?: return
        val machine = phaseMachine ?: return
        machine.update(deltaTime)

        // Update designation pulsing effect
        if (machine.currentPhase == GamePhase.DESIGNATION) {
            updateDesignationPulse(currentSession)
        }

        // Update confirmation timer during query when enough balls are selected
        if (machine.currentPhase == GamePhase.QUERY) {
            updateConfirmationTimer(deltaTime, currentSession, machine)
        }
    }

    /**
     * End the game session immediately. The phase machine callbacks may not
     * fire, so we clean up here to ensure editor state is restored.
     */
    override fun end() {
        // Fields are cleared first so that later update/select calls become no-ops even if a
        // listener below calls back in.
        val currentSession = session
        session = null
        phaseMachine = null
        physicsController?.stopImmediate()
        physicsController?.setAllColors(1.0f, 1.0f, 0.0f, 1.0f)
        physicsController?.clearGlow()

        // Capture session stats if any trials were completed before ending early
        if (currentSession != null && currentSession.results.isNotEmpty()) {
            // Stats are reported only if at least one trial finished. Ending during the first
            // trial reports nothing.
            val stats = currentSession.getSessionStats()
            onSessionComplete?.invoke(stats)
        }

        // Restore editor state
        onPhaseChanged?.invoke(GamePhase.IDLE, emptyList())
    }

    /**
     * Handle user selecting an object during query phase.
     *
     * @param index Index of the ball being selected
     */
    override fun selectObject(index: Int) {
        val currentSession = session ?: return
        val physics = physicsController ?: return
        val machine = phaseMachine ?: return

        // Taps outside the query phase are ignored.
        if (machine.currentPhase != GamePhase.QUERY) return

        val ball = physics.getObject(index) ?: return

        // A tap toggles the ball. Once targetCount balls are selected, taps on unselected balls
        // are ignored until one is deselected.
        if (currentSession.selectedBallIndices.contains(index)) {
            // Deselect - ball was already selected
            currentSession.selectedBallIndices.remove(index)
            ball.isSelected = false
            ball.glowIntensity = 0f
            ball.setColorFromArray(currentSession.trackingColor)
            ball.triggerSelectionPulse()

            // Reset confirmation timer since selection changed
            currentSession.confirmationTimer = 0f

            onSelectionChanged?.invoke(index, false)
        } else if (currentSession.selectedBallIndices.size < config.targetCount) {
            // Select new ball
            currentSession.selectedBallIndices.add(index)
            ball.isSelected = true
            ball.glowIntensity = 0.3f
            ball.setColorFromArray(currentSession.highlightColor)
            ball.triggerSelectionPulse()

            onSelectionChanged?.invoke(index, true)

            // Start confirmation timer if this is the last ball needed
            if (currentSession.selectedBallIndices.size >= config.targetCount) {
                // Arms the countdown. Any later deselection resets it to 0, so confirmation always
                // waits for a full selection.
                currentSession.confirmationTimer = CONFIRMATION_DELAY
            }
        }
    }

    /**
     * Handle user deselecting an object during query phase.
     *
     * @param index Index of the ball being deselected
     */
    override fun deselectObject(index: Int) {
        val currentSession = session ?: return
        val physics = physicsController

        // The index is removed even if the ball lookup fails. The timer reset and callback happen
        // only when the ball exists.
        if (phaseMachine?.currentPhase != GamePhase.QUERY) return

        // Remove from selection
        currentSession.selectedBallIndices.remove(index)

        // Clear ball appearance, reset confirmation timer and notify
        physics?.getObject(index)?.let { ball ->
            ball.isSelected = false
            ball.glowIntensity = 0f
            ball.setColorFromArray(currentSession.trackingColor)
            currentSession.confirmationTimer = 0f
            onSelectionChanged?.invoke(index, false)
        }
    }

    /**
     * Start ball motion.
     */
    override fun startMotion() {
        physicsController?.start()
    }

    // ==================== PHASE HANDLERS ====================

    private fun handlePhaseChanged(phase: GamePhase) {
        val currentSession = session ?: return
        val physics = physicsController
        val objects = physics?.objects ?: emptyList()

        when (phase) {
            GamePhase.DESIGNATION -> {
                // Already handled during initialization
            }
            GamePhase.TRACKING -> {
                // All balls take the tracking color
                physics?.setAllColors(
                    currentSession.trackingColor[0],
                    currentSession.trackingColor[1],
                    currentSession.trackingColor[2],
                    currentSession.trackingColor[3]
                )
                // Also ensure no balls have residual glow from designation
                physics?.clearGlow()
            }
            // stop() here, versus stopImmediate() between trials. Timing uses timeProvider so
            // queryDuration is in milliseconds.
            GamePhase.QUERY -> {
                // User selects balls via tap
                physics?.stop()
                currentSession.queryStartTime = currentTimeMillis()

                // Start the query with an empty selection
                currentSession.selectedBallIndices.clear()
            }
            GamePhase.FEEDBACK -> {
                enterFeedbackPhase()
            }
            GamePhase.IDLE -> {
                // Nothing
            }
        }

        onPhaseChanged?.invoke(phase, objects)
    }

    private fun enterFeedbackPhase() {
        val currentSession = session ?: return
        val physics = physicsController

        // Milliseconds between entering QUERY and entering FEEDBACK.
        val queryDuration = currentTimeMillis() - currentSession.queryStartTime
        val selected = currentSession.selectedBallIndices
        // Selections are capped at targetCount, so percentCorrect never exceeds 1. Example:
        // targets {1,4,7}, selected {1,7,2} gives 2/3 ≈ 0.67.
        val correctCount = selected.count { it in currentSession.targetBallIndices }
        val totalTargets = currentSession.targetBallIndices.size
        val percentCorrect = correctCount / totalTargets.toFloat()

        // Apply feedback colors
        applyFeedbackColors(physics, currentSession)

        // Adjust speed based on performance
        adjustSpeed(percentCorrect)

        // Record result
        val result = TrialResult(
            trialNumber = currentSession.trialNumber,
            speed = currentSession.currentSpeed,
            accuracy = percentCorrect,
            correctCount = correctCount,
            targetCount = totalTargets,
            responseTimeMs = queryDuration,
            timestamp = currentTimeMillis()
        )
        // The speed recorded is the value after adjustSpeed, i.e. the speed the next trial will
        // use.
        currentSession.results.add(result)

        onTrialComplete?.invoke(result)
    }

    private fun handleFeedbackComplete() {
        val currentSession = session ?: return
        val physics = physicsController ?: return
        val machine = phaseMachine ?: return

        // Prepare for next trial
        currentSession.trialNumber++
        currentSession.selectedBallIndices.clear()

        // Select new targets
        val newTargets = selectRandomTargets(physics.objectCount, config.targetCount)
        currentSession.targetBallIndices = newTargets

        // Immediately stop all ball motion
        physics.stopImmediate()

        // Clear all glow and selection status
        physics.clearGlow()
        // Feedback coloring leaves isSelected untouched, so it is reset here before the next
        // designation.
        physics.objects.forEach { it.isSelected = false }

        // Apply the adjusted speed for the new trial
        physics.setSpeed(currentSession.currentSpeed)

        // Apply designation colors (targets pulse)
        applyDesignationColors(physics, newTargets, currentSession)

        // Set initial glow for all targets
        physics.setGlow(newTargets, 0.5f)

        // Called last so that targets, speed, colors and glow are in place before the next phase
        // starts.
        machine.advanceTrial()
    }

    // ==================== UPDATES ====================

    private fun updateDesignationPulse(session: GameSession) {
        val physics = physicsController ?: return
        val machine = phaseMachine ?: return

        // Pulsing effect for target balls (500ms period = 2Hz)
        val pulseValue = (sin(machine.phaseTimer * 2f * 2f * PI.toFloat()) + 1f) / 2f
        val glowIntensity = 0.3f + pulseValue * 0.5f

        physics.setGlow(session.targetBallIndices, glowIntensity)
    }

    private fun updateConfirmationTimer(deltaTime: Float, session: GameSession, machine: PhaseStateMachine) {
        // A timer of 0 means no confirmation is pending. It is clamped to 0 after firing so
        // confirmSelection runs once.
        if (session.confirmationTimer > 0f) {
            session.confirmationTimer -= deltaTime
            if (session.confirmationTimer <= 0f) {
                session.confirmationTimer = 0f
                machine.confirmSelection()
            }
        }
    }

    /**
     * Order matters: setting all colors after the targets would overwrite the highlight.
     */
    private fun applyDesignationColors(controller: BouncePhysicsController, targets: Set<Int>, session: GameSession) {
        // All balls start in the tracking color
        controller.setAllColors(session.trackingColor[0], session.trackingColor[1], session.trackingColor[2], session.trackingColor[3])

        // Targets get the highlight color
        controller.setColors(targets, session.highlightColor[0], session.highlightColor[1], session.highlightColor[2], session.highlightColor[3])
    }

    /**
     * Selected non-targets fade to the tracking color, the same as unselected non-targets.
     */
    private fun applyFeedbackColors(controller: BouncePhysicsController?, session: GameSession) {
        controller?.objects?.forEach { ball ->
            val isTarget = ball.index in session.targetBallIndices
            val isSelected = ball.index in session.selectedBallIndices

            when {
                isTarget && isSelected -> ball.transitionToColorFromArray(session.correctColor, FEEDBACK_FADE_DURATION)
                isTarget && !isSelected -> ball.transitionToColorFromArray(session.missedColor, FEEDBACK_FADE_DURATION)
                else -> ball.transitionToColorFromArray(session.trackingColor, FEEDBACK_FADE_DURATION)
            }
        }
    }

    private fun adjustSpeed(percentCorrect: Float) {
        val currentSession = session ?: return

        // Example from speed 2.0: all correct gives 2.4, 3 of 4 gives 1.6, 1 of 4 gives 1.2. The
        // result is then kept within 0.2..5.0.
        val speedMultiplier = when {
            percentCorrect >= 1.0f -> 1.2f  // Increase speed by 20%
            percentCorrect >= 0.75f -> 0.8f  // Decrease by 20%
            else -> 0.6f  // Decrease by 40%
        }

        currentSession.currentSpeed *= speedMultiplier
        // Clamp to absolute speed bounds
        currentSession.currentSpeed = currentSession.currentSpeed.coerceIn(0.2f, 5.0f)
    }

    private fun selectRandomTargets(totalBalls: Int, targetCount: Int): Set<Int> {
        // Distinct indices drawn without replacement. The count is capped at totalBalls, and with
        // zero balls the set is empty. Example: 8 balls and 3 targets gives 3 distinct indices
        // from 0..7.
        return (0 until totalBalls).shuffled().take(targetCount.coerceAtMost(totalBalls)).toSet()
    }

    private fun currentTimeMillis(): Long = timeProvider()
}
