package com.dalvirel.activityframework.tool.mot3d.ui.game

/**
 * Progress of the current trial: trial number, speed, selection progress and last accuracy.
 */

data class TrialInfo(
    val trialNumber: Int,
    val totalTrials: Int,
    val currentSpeed: Float,
    val selectedCount: Int,
    val targetCount: Int,
    val lastAccuracy: Float = 0f
)
