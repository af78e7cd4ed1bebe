/*
 * Spatial memory result: average closeness as a Float and an integer speed.
 */
package com.dalvirel.baseframework.model.statistics

class SpatialMemoryStatsData (
    val averageCloseness: Float = 0f,
    val speed: Int = 0
) : StatsData()
