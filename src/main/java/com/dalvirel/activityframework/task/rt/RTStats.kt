/*
 * Holds one session's timing figures: averages split by hand, a total average and the per-trial
 * integer results, serializable and usable as GenericTaskStats.
 */
package com.dalvirel.activityframework.task.rt

import com.dalvirel.activityframework.task.GenericTaskStats
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so an instance can be built empty and its var fields filled in later.
 */
@Serializable
data class RTStats(
    var sessionTime: Long = 0,
    var dominantAverageTime: Double = 0.0,
    var nonDominantAverageTime: Double = 0.0,
    var totalAverageTime: Double = 0.0,
    var dominantHand: String = "0",
    var trialsResults: List<Int> = emptyList(),
) : GenericTaskStats
