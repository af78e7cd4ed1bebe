/*
 * Same fields as SpatialMemoryStatsData, but this one also overrides the StatsData score.
 */
package com.dalvirel.baseframework.model.statistics

class SpatialSequenceStatsData (
    override val score: Int = 0,
    val averageCloseness: Float = 0f,
    val speed: Int = 0
) : StatsData()
