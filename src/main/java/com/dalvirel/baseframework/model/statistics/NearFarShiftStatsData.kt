/*
 * Near-far shift result holding accuracy and separate near and far averages.
 */
package com.dalvirel.baseframework.model.statistics

class NearFarShiftStatsData (
    val accuracy: Float = 0f,
    val averageNear: Float = 0f,
    val averageFar: Float = 0f
) : StatsData()
