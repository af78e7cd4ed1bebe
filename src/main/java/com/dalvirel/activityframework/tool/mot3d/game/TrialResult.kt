/*
 * Immutable outcome of one trial, stored in GameSession.results and averaged into SessionStats.
 */
package com.dalvirel.activityframework.tool.mot3d.game

data class TrialResult(
    val trialNumber: Int,
    val speed: Float,
    val accuracy: Float,
    val correctCount: Int,
    val targetCount: Int,
    val responseTimeMs: Long,
    val timestamp: Long
)
