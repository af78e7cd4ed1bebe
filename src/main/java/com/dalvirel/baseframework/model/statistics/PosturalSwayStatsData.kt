/*
 * Postural sway result: x, y and total RMSE plus an integer distance traveled.
 */
package com.dalvirel.baseframework.model.statistics

class PosturalSwayStatsData (
    val xRMSE: Float = 0f,
    val yRMSE: Float = 0f,
    val totalRMSE: Float = 0f,
    val distanceTraveled: Int = 0
    ) : StatsData()
