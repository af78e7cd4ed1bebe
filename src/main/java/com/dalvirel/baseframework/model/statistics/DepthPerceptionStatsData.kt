/*
 * Carries accuracy, the level reached as text and average response time, defaulting to zero or
 * empty.
 */
package com.dalvirel.baseframework.model.statistics

class DepthPerceptionStatsData(
    val accuracy : Float = 0F,
    val levelReached : String = "",
    val averageResponseTime : Float = 0F
) : StatsData()
