/*
 * Immutable state of a tool: its display phase, run data and scores.
 */
package com.dalvirel.activityframework.tool.compose

data class ToolState(
    val phase: DisplayPhase = DisplayPhase.NotStarted,
    val runData: ActivityRunData = ActivityRunData.Unknown,
    val score: List<Int> = emptyList(),
) {
    /**
     * Each getter casts runData and throws ClassCastException unless runData is the matching
     * subtype.
     */
    val seconds: Int?
        get() = (runData as ActivityRunData.TimeBased).seconds
    val total: Int
        get() = (runData as ActivityRunData.CountBased).total
    val pending: List<Int>
        get() = (runData as ActivityRunData.CountBased).pending
}
