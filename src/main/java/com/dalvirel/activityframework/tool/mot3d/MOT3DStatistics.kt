package com.dalvirel.activityframework.tool.mot3d

import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics

/**
 * MOT3D statistics result
 */
class MOT3DStatistics(
    val score: Float,
    val averageAccuracy: Float,
    val estimatedThreshold: Float,
    val trialsCompleted: Int,
    val durationMs: Long
) : ActivityGenericStatistics
