/*
 * Holds Float early, late, accuracy and total absolute error values; score is not overridden.
 */
package com.dalvirel.baseframework.model.statistics

class TMPStatsData(
    val early: Float = 0f,
    val late: Float = 0f,
    val overallAccuracy: Float = 0f,
    val totalAbsoluteError: Float = 0f,
) : StatsData()
