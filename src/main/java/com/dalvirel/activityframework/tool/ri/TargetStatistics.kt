/*
 * Holds one target's timing, asset, go flag and reaction outcome.
 */
package com.dalvirel.activityframework.tool.ri

data class TargetStatistics (
    val timestamp: Long,
    val assetName: String,
    val isGo: Boolean,
    val validReaction: Boolean,
    val reactionTime: Long,
)
