/*
 * Holds accuracy, average response time and total completion time as Floats, each with a nullable
 * Right variant that defaults to null.
 */
package com.dalvirel.baseframework.model.statistics

class VisualSearchStatsData(
    val accuracy: Float = 0f,
    val accuracyRight: Float? = null,
    val averageResponseTime: Float = 0f,
    val averageResponseTimeRight: Float? = null,
    val totalCompletionTime: Float = 0f,
    val totalCompletionTimeRight: Float? = null,
) : StatsData()
