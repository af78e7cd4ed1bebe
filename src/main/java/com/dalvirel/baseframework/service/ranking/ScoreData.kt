/*
 * Holds an activity's main score, its direction, and named secondary scores.
 */
package com.dalvirel.baseframework.service.ranking

internal data class ScoreData(
    val primaryScore: Double,
    val isLowerBetter: Boolean,
    val secondaryScores: Map<String, Double> = emptyMap()
)
