/*
 * Shape cancellation result: speed, completion time, left and right targets found, and lateral and
 * vertical center values.
 */
package com.dalvirel.baseframework.model.statistics

class ShapeCancellationStatsData(
    val averageSpeed: Float = 0f,
    val totalCompletionTime: Float = 0f,
    val leftSideTargetsFound: Float = 0f,
    val rightSideTargetsFound: Float = 0f,
    val lateralCenterValue: Float = 0f,
    val verticalCenterValue: Float = 0f
) : StatsData()
