/*
 * Holds the mutable state of one MOT session: the current phase, trial counter, target and
 * selected ball indices, speed, timers and colours. Setters are internal, so code outside the
 * module can read this state but only module code advances it. Completed trials accumulate in
 * results, and getSessionStats condenses them into a SessionStats snapshot.
 */
package com.dalvirel.activityframework.tool.mot3d.game

import com.dalvirel.baseframework.model.mot3d.GameConfig

/**
 * Represents the state of a Game MOT session
 */
class GameSession(val config: GameConfig) {
    var currentPhase: GamePhase = GamePhase.IDLE
        internal set

    var trialNumber: Int = 0
        internal set

    var targetBallIndices: Set<Int> = emptySet()
        internal set
    var selectedBallIndices: MutableSet<Int> = mutableSetOf()
        internal set

    /**
     * Starts at config.baseSpeed, and getSessionStats reports its latest value as the estimated
     * threshold.
     */
    var currentSpeed: Float = config.baseSpeed
        internal set

    var sessionStartTime: Long = 0
        internal set

    var phaseTimer: Float = 0f
        internal set

    var queryStartTime: Long = 0
        internal set

    // Results of completed trials
    val results: MutableList<TrialResult> = mutableListOf()

    // Pre-computed colors
    val highlightColor = floatArrayOf(0.4f, 0.75f, 1.0f, 1.0f)    // Light blue — targets designation
    val trackingColor = floatArrayOf(1.0f, 1.0f, 0.0f, 1.0f)       // Yellow — tracking
    val correctColor = floatArrayOf(0.0f, 1.0f, 0.0f, 1.0f)        // Green — correct selection
    val missedColor = floatArrayOf(1.0f, 0.0f, 0.0f, 1.0f)         // Red — missed target

    fun isComplete(): Boolean {
        // If repsPerSet is zero or negative, this is true before any trial runs.
        return trialNumber >= config.repsPerSet
    }

    fun getSessionStats(): SessionStats {
        // Returns 0 when no trials have finished, which avoids averaging an empty list.
        val avgAccuracy = if (results.isNotEmpty()) {
            results.map { it.accuracy }.average().toFloat()
        } else 0f

        // Calculate fatigue slope (accuracy change from first half to second half)
        val fatigueSlope = if (results.size >= 4) {
            // Needs at least four results. With an odd count the middle trial is left out: for
            // five trials, trials 1–2 are compared with trials 4–5.
            val firstHalf = results.take(results.size / 2).map { it.accuracy }.average()
            val secondHalf = results.takeLast(results.size / 2).map { it.accuracy }.average()
            (secondHalf - firstHalf).toFloat()
        } else 0f

        // The trials are copied, so later results don't change this snapshot. Duration stays 0
        // while sessionStartTime is unset.
        return SessionStats(
            trials = results.toList(),
            estimatedThreshold = currentSpeed,
            averageAccuracy = avgAccuracy,
            fatigueSlope = fatigueSlope,
            durationMs = if (sessionStartTime > 0) System.currentTimeMillis() - sessionStartTime else 0L
        )
    }

    var speedTransition: Float = 0f
        internal set
    var confirmationTimer: Float = 0f
        internal set
}
