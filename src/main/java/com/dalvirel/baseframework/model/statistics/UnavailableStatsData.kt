package com.dalvirel.baseframework.model.statistics

/**
 * Null implementation of [StatsData].
 */
data class UnavailableStatsData(
    val none: Any? = null,
) : StatsData()
