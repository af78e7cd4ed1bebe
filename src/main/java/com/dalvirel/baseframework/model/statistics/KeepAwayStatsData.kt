/*
 * Keep Away result storing only the level reached, zero by default.
 */
package com.dalvirel.baseframework.model.statistics

class KeepAwayStatsData (
    val levelReached: Int = 0
): StatsData()
