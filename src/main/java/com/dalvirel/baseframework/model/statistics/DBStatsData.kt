/*
 * Carries one distance-traveled count, defaulting to zero, and does not override score.
 */
package com.dalvirel.baseframework.model.statistics

class DBStatsData(
    val distanceTraveled : Int = 0
) : StatsData()
