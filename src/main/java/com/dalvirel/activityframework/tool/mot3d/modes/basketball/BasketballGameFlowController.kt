package com.dalvirel.activityframework.tool.mot3d.modes.basketball

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.game.GameSession
import com.dalvirel.activityframework.tool.mot3d.game.SessionStats
import com.dalvirel.activityframework.tool.mot3d.game.TrialResult
import com.dalvirel.activityframework.tool.mot3d.orbital.OrbitalMotionController
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.activityframework.tool.mot3d.platform.PhaseStateMachine
import com.dalvirel.baseframework.model.mot3d.GameConfig
import kotlin.math.PI
import kotlin.math.sin

/**
 * Standalone game logic controller for Basketball MOT Mode.
 *
 * Orchestrates the full game lifecycle independently from the View.
 * Commands the View via lambda callbacks -- no direct View references.
 *
 * Responsibilities:
 * - Start/end sessions
 * - Update phase timers (designation → tracking → query → feedback)
 * - Handle selection logic (select/deselect, confirmation timer)
 * - Trigger feedback coloring and speed adaptation at phase transitions
 * - Manage trial lifecycle through PhaseStateMachine
 *
 * All timing uses Float seconds. Timestamps use Long milliseconds.
 */
class BasketballGameFlowController(
    private var config: GameConfig = GameConfig(),
    private val timeProvider: () -> Long
) : GameFlowController {

    companion object {
        private const val CONFIRMATION_DELAY = 2.0f
        private const val FEEDBACK_FADE_DURATION = 1.0f
        private const val MAX_REJECTION_ATTEMPTS = 20
    }

    // Backing references (injected)
    var orbitalController: OrbitalMotionController? = null

    // Internal state
    private var phaseMachine: PhaseStateMachine? = null
    private var session: GameSession? = null

    // Callbacks
    override var onPhaseChanged: ((GamePhase, List<GameModeObject>) -> Unit)? = null
    override var onTrialComplete: ((TrialResult) -> Unit)? = null
    override var onSelectionChanged: ((ballIndex: Int, selected: Boolean) -> Unit)? = null
    override var onSessionComplete: ((SessionStats) -> Unit)? = null

    override val currentPhase: GamePhase?
        get() = phaseMachine?.currentPhase

    override val isActive: Boolean
        get() = phaseMachine?.isActive ?: false

    override val totalTrials: Int
        get() = config.repsPerSet

    /** Active target count — reads from orbital config when available, falls back to GameConfig seed. */
    override val targetCount: Int
        get() = orbitalController?.config?.getTotalTargets() ?: config.targetCount

    override val selectedCount: Int
        get() = session?.selectedBallIndices?.size ?: 0

    fun startWithConfig(newConfig: GameConfig) {
        config = newConfig
        start()
    }

    override fun start() {
        val orbCtrl = orbitalController ?: return
        if (!orbCtrl.isInitialized()) return

        // Validate orbital config has enough objects for targets.
        val orbConfig = orbCtrl.config
        for (layer in orbConfig.layers.indices) {
            val targetsForLayer = orbConfig.effectiveTargetCount(layer)
            // A layer with fewer objects than its targets would make selection cap the count. The
            // session is then not started at all.
            if (orbConfig.layers[layer].objectCount < targetsForLayer) return // Silent bail — setup should have caught this
        }

        // Initialize session
        val newSession = GameSession(config)
        // Wall-clock time, unlike queryStartTime and result timestamps, which come from
        // timeProvider.
        newSession.sessionStartTime = System.currentTimeMillis()

        // Create phase state machine
        val machine = PhaseStateMachine(
            config.designationDuration,
            config.trackingDuration,
            config.feedbackDuration,
            config.repsPerSet
        )

        machine.onPhaseChanged = { phase -> handlePhaseChanged(phase) }
        machine.onFeedbackComplete = { handleFeedbackComplete() }
        // State is cleared before the listeners run, so a listener that calls start() keeps its
        // new session. Stats come from the captured session.
        machine.onSessionComplete = {
            val stats = newSession.getSessionStats()
            this.session = null
            this.phaseMachine = null
            onSessionComplete?.invoke(stats)
            onPhaseChanged?.invoke(GamePhase.IDLE, emptyList())
        }

        // Select initial targets per layer with spread constraint
        val targets = selectTargetsPerLayer(orbCtrl)
        newSession.targetBallIndices = targets
        newSession.trialNumber = 1

        // Reset objects and apply speed multiplier (motion preloaded, not started)
        orbCtrl.reset()
        applySpeedMultiplier(orbCtrl, newSession)

        // Apply designation colors directly, then glow to highlight targets
        applyDesignationColors(orbCtrl, targets, newSession)
        orbCtrl.setGlow(targets, 0.5f)

        // Store and start
        this.session = newSession
        this.phaseMachine = machine
        machine.start()
    }

    override fun update(dt: Float) {
        val sess = session ?: return
        val machine = phaseMachine ?: return

        // Update phase state machine
        machine.update(dt)

        // Phase-specific per-frame logic
        when (machine.currentPhase) {
            GamePhase.DESIGNATION -> updateDesignationPulse(sess)
            GamePhase.QUERY -> updateConfirmationTimer(dt, sess, machine)
            else -> {}
        }
    }

    override fun end() {
        val sess = session
        // Cleared first so updates and selections arriving during the callbacks below return
        // early.
        session = null
        phaseMachine = null

        orbitalController?.stopImmediate()
        orbitalController?.setAllColors(1f, 1f, 0f, 1f)
        orbitalController?.clearGlow()

        // A session ended before any trial finished reports no stats.
        if (sess != null && sess.results.isNotEmpty()) {
            val stats = sess.getSessionStats()
            onSessionComplete?.invoke(stats)
        }

        onPhaseChanged?.invoke(GamePhase.IDLE, emptyList())
    }

    override fun selectObject(index: Int) {
        val sess = session ?: return
        val orbCtrl = orbitalController
        val machine = phaseMachine
        if (machine?.currentPhase != GamePhase.QUERY) return

        val obj = orbCtrl?.getObject(index)
        // Same fallback as the targetCount property, so the cap matches what the UI reads.
        val targetCount = orbCtrl?.config?.getTotalTargets() ?: config.targetCount

        val isSelected = sess.selectedBallIndices.contains(index)

        if (isSelected) {
            sess.selectedBallIndices.remove(index)
            obj?.isSelected = false
            obj?.glowIntensity = 0f
            obj?.setColorFromArray(sess.trackingColor) // Revert to tracking color
            obj?.triggerSelectionPulse()
            // Any deselection cancels a pending confirmation.
            sess.confirmationTimer = 0f
            onSelectionChanged?.invoke(index, false)
        } else if (sess.selectedBallIndices.size < targetCount) {
            sess.selectedBallIndices.add(index)
            obj?.isSelected = true
            obj?.glowIntensity = 0.3f
            obj?.setColorFromArray(sess.highlightColor)
            obj?.triggerSelectionPulse()
            onSelectionChanged?.invoke(index, true)

            // Filling the last slot arms a two-second countdown before the selection is confirmed.
            // Once full, further new indices are ignored until one is deselected.
            if (sess.selectedBallIndices.size >= targetCount) {
                sess.confirmationTimer = CONFIRMATION_DELAY
            }
        }
    }

    override fun deselectObject(index: Int) {
        val sess = session ?: return
        val orbCtrl = orbitalController
        val machine = phaseMachine
        if (machine?.currentPhase != GamePhase.QUERY) return

        sess.selectedBallIndices.remove(index)
        val obj = orbCtrl?.getObject(index)
        obj?.isSelected = false
        obj?.glowIntensity = 0f
        obj?.setColorFromArray(sess.trackingColor) // Revert to tracking color
        // Same cancel as in selectObject. Removing an index that was never selected still resets
        // the timer and fires the callback.
        sess.confirmationTimer = 0f
        onSelectionChanged?.invoke(index, false)
    }

    /** Start orbital motion. */
    override fun startMotion() {
        orbitalController?.start()
    }

    // ==================== Phase Handling ====================

    private fun handlePhaseChanged(phase: GamePhase) {
        val sess = session ?: return
        val orbCtrl = orbitalController
        val objects = orbCtrl?.objects ?: emptyList()

        when (phase) {
            GamePhase.DESIGNATION -> {
                // Designation is set up by start() and handleFeedbackComplete() — no extra action needed here
            }
            GamePhase.TRACKING -> {
                orbCtrl?.setAllColors(sess.trackingColor[0], sess.trackingColor[1], sess.trackingColor[2], sess.trackingColor[3])
                orbCtrl?.clearGlow()
                sess.currentPhase = GamePhase.TRACKING
                sess.phaseTimer = 0f
                sess.speedTransition = 0f
            }
            GamePhase.QUERY -> {
                orbCtrl?.stop()
                sess.currentPhase = GamePhase.QUERY
                sess.phaseTimer = 0f
                // Response time for the trial is measured from here to entry into FEEDBACK.
                sess.queryStartTime = currentTimeMillis()
                // Selections from designation or tracking never carry into the query.
                sess.selectedBallIndices.clear()
            }
            GamePhase.FEEDBACK -> {
                enterFeedbackPhase()
            }
            GamePhase.IDLE -> {}
        }

        onPhaseChanged?.invoke(phase, objects)
    }

    private fun enterFeedbackPhase() {
        val sess = session ?: return
        val orbCtrl = orbitalController

        val responseTime = currentTimeMillis() - sess.queryStartTime
        val correctCount = sess.selectedBallIndices.count { sess.targetBallIndices.contains(it) }
        val totalTargets = sess.targetBallIndices.size
        // With no targets this is 0/0, which gives NaN rather than throwing.
        val accuracy = correctCount.toFloat() / totalTargets

        sess.currentPhase = GamePhase.FEEDBACK
        sess.phaseTimer = 0f

        // Apply feedback colors to orbital objects
        applyFeedbackColors(orbCtrl, sess)

        // Adapt speed based on accuracy
        adjustSpeed(accuracy)

        // Record result
        val result = TrialResult(
            trialNumber = sess.trialNumber,
            speed = sess.currentSpeed,
            accuracy = accuracy,
            correctCount = correctCount,
            targetCount = totalTargets,
            responseTimeMs = responseTime,
            timestamp = currentTimeMillis()
        )
        sess.results.add(result)

        onTrialComplete?.invoke(result)
    }

    /**
     * Called by PhaseStateMachine when feedback phase ends.
     * Prepares next trial (pick targets, stop motion, reset colors/glow) and advances the trial.
     */
    private fun handleFeedbackComplete() {
        val sess = session ?: return
        val orbCtrl = orbitalController ?: return
        val machine = phaseMachine ?: return

        // Targets and colors for the next trial are prepared before advanceTrial so designation
        // starts already showing them.
        sess.trialNumber++
        sess.selectedBallIndices.clear()

        // Prepare next trial
        val newTargets = selectTargetsPerLayer(orbCtrl)
        sess.targetBallIndices = newTargets

        // Clear stale state from the previous trial
        orbCtrl.stopImmediate()
        orbCtrl.clearGlow()
        for (obj in orbCtrl.objects) {
            obj.isSelected = false
        }

        applySpeedMultiplier(orbCtrl, sess)
        applyDesignationColors(orbCtrl, newTargets, sess)
        orbCtrl.setGlow(newTargets, 0.5f)

        sess.currentPhase = GamePhase.DESIGNATION
        sess.phaseTimer = 0f
        machine.advanceTrial()
    }

    // ==================== Per-Phase Update Logic ====================

    private fun updateDesignationPulse(session: GameSession) {
        val orbCtrl = orbitalController ?: return
        val machine = phaseMachine ?: return
        // Glow oscillates between 0.3 and 0.8 at 2 Hz. At phaseTimer 0.125 s, sin(π/2)=1 gives
        // 0.8.
        val pulse = 0.3f + 0.5f * (1f + sin(machine.phaseTimer * 2f * 2f * PI.toFloat())) / 2f
        orbCtrl.setGlow(session.targetBallIndices, pulse)
    }

    private fun updateConfirmationTimer(dt: Float, session: GameSession, machine: PhaseStateMachine) {
        // A zero timer means not armed. Clamping to zero makes confirmSelection fire only once per
        // countdown.
        if (session.confirmationTimer > 0) {
            session.confirmationTimer -= dt
            if (session.confirmationTimer <= 0) {
                session.confirmationTimer = 0f
                machine.confirmSelection()
            }
        }
    }

    private fun applyDesignationColors(
        controller: OrbitalMotionController,
        targets: Set<Int>,
        gameSession: GameSession
    ) {
        // All balls take the tracking color, targets the highlight color
        controller.setAllColors(gameSession.trackingColor[0], gameSession.trackingColor[1], gameSession.trackingColor[2], gameSession.trackingColor[3])
        // Targets are overwritten after the blanket color, so order matters.
        controller.setColors(targets, gameSession.highlightColor[0], gameSession.highlightColor[1], gameSession.highlightColor[2], gameSession.highlightColor[3])
    }

    // ==================== Feedback ====================

    private fun applyFeedbackColors(controller: OrbitalMotionController?, session: GameSession) {
        controller?.objects?.forEach { obj ->
            val isTarget = session.targetBallIndices.contains(obj.index)
            val isSelected = session.selectedBallIndices.contains(obj.index)
            when {
                // Only targets change color. Selected non-targets fade back to the tracking color
                // like any other ball.
                isTarget && isSelected -> obj.transitionToColorFromArray(session.correctColor, FEEDBACK_FADE_DURATION)
                isTarget && !isSelected -> obj.transitionToColorFromArray(session.missedColor, FEEDBACK_FADE_DURATION)
                else -> obj.transitionToColorFromArray(session.trackingColor, FEEDBACK_FADE_DURATION)
            }
        }
    }

    // ==================== Speed ====================

    private fun applySpeedMultiplier(controller: OrbitalMotionController, session: GameSession) {
        // The multiplier is relative to the config's base speed, e.g. currentSpeed 0.5 over
        // baseSpeed 0.25 gives 2.0. A zero base leaves the previous multiplier unchanged instead
        // of dividing by zero.
        val baseSpeed = controller.config.baseSpeed
        if (baseSpeed > 0f) {
            controller.speedMultiplier = session.currentSpeed / baseSpeed
        }
    }

    /**
     * Accuracy 1.0 multiplies speed by 1.2, 0.75 up to 1.0 by 0.8, and anything lower by 0.6. With
     * 4 targets and 3 correct, 0.5 becomes 0.4. A NaN accuracy fails both comparisons and takes
     * the 0.6 branch.
     */
    private fun adjustSpeed(accuracy: Float) {
        val sess = session ?: return
        sess.currentSpeed = when {
            accuracy >= 1.0f -> sess.currentSpeed * 1.2f   // Perfect: increase
            accuracy >= 0.75f -> sess.currentSpeed * 0.8f  // Good: decrease
            else -> sess.currentSpeed * 0.6f               // Poor: decrease more
        }
        // Speed always stays within 0.01–1.0 however many trials compound the factors.
        sess.currentSpeed = sess.currentSpeed.coerceIn(0.01f, 1.0f)
    }

    // ==================== Target Selection ====================

    /**
     * Select targets per-layer with spread constraint (no all-consecutive on ring).
     * Each layer is independent — no cross-layer angular separation.
     */
    private fun selectTargetsPerLayer(controller: OrbitalMotionController): Set<Int> {
        val orbConfig = controller.config
        val result = mutableSetOf<Int>()

        for (layerIdx in orbConfig.layers.indices) {
            val effectiveTargets = orbConfig.effectiveTargetCount(layerIdx)
            val layerObjects = controller.objects
                .filter { it.layerIndex == layerIdx }
                .sortedBy { it.angle }
            // Layers with no objects or no targets contribute nothing. The target count is capped
            // to the layer's size.
            if (layerObjects.isEmpty() || effectiveTargets <= 0) continue

            val selected = selectSpreadTargets(layerObjects.size, effectiveTargets.coerceAtMost(layerObjects.size))
            // Layer positions are mapped back to global object indices. The set merges any
            // duplicates.
            result.addAll(selected.map { layerObjects[it].index })
        }
        return result
    }

    /** Select k spread-out positions on a ring of n items. Rejection sampling with a random fallback. */
    private fun selectSpreadTargets(n: Int, k: Int): List<Int> {
        // Positions index into the layer's objects sorted by angle, so "consecutive" means angular
        // neighbours. Callers skip k <= 0, so k is at least 1 here.
        if (k >= n) return (0 until n).toList()
        if (k <= 1) return listOf((0 until n).random())

        val allIndices = (0 until n).toList()
        // Up to MAX_REJECTION_ATTEMPTS draws are tried. A draw that forms one block is rejected.
        // If every try fails, the fallback below may itself be contiguous.
        repeat(MAX_REJECTION_ATTEMPTS) {
            val selected = allIndices.shuffled().take(k).sorted()
            if (!areAllConsecutiveOnRing(selected, n)) return selected
        }
        // Fallback: random sample of k positions, unsorted
        return allIndices.shuffled().take(k)
    }

    /** Check if positions on a ring form one contiguous block. */
    private fun areAllConsecutiveOnRing(positions: List<Int>, ringSize: Int): Boolean {
        // A contiguous block has exactly one gap, or none when it fills the ring. With n=8,
        // [0,6,7] gives one inner gap (0→6) and a wrap of 0+8-7=1, so it counts as contiguous.
        // [1,3,5] gives two inner gaps plus a wrap of 4, so it does not.
        if (positions.size <= 1) return true
        val sorted = positions.sorted()
        val n = sorted.size
        // Count gaps between consecutive positions — also check wrap-around (last to first)
        var gaps = 0
        for (i in 1 until n) {
            if (sorted[i] - sorted[i - 1] != 1) gaps++
        }
        // Wrap-around gap: distance from last to first, through ring boundary
        val wrapGap = (sorted[0] + ringSize - sorted[n - 1])
        if (wrapGap != 1) gaps++
        return gaps <= 1 // At most 1 gap = all contiguous
    }

    // ==================== Utility ====================

    /**
     * Get current time in milliseconds from the injected time provider.
     */
    private fun currentTimeMillis(): Long = timeProvider()
}
