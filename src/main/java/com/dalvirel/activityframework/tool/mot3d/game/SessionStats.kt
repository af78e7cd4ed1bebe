/*
 * Immutable summary of a session that GameSession.getSessionStats builds from its trial results.
 */
package com.dalvirel.activityframework.tool.mot3d.game

data class SessionStats(
    val trials: List<TrialResult>,
    val estimatedThreshold: Float,
    val averageAccuracy: Float,
    val fatigueSlope: Float,  // Positive = improving, Negative = degrading
    val durationMs: Long
)
