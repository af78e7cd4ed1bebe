/*
 * MOT3D result with accuracy, duration in milliseconds and speed threshold, zero by default.
 */
package com.dalvirel.baseframework.model.statistics

class MOT3DStatsData (
    val totalAccuracy: Float = 0f,
    val durationMs: Long = 0L,
    val speedThreshold: Float = 0f,
    ) : StatsData()
