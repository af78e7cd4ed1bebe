/*
 * Describes a run as a counted total with pending items, a possibly null number of seconds, or
 * Unknown.
 */
package com.dalvirel.activityframework.tool.compose

sealed class ActivityRunData {
    data class CountBased(val total : Int, val pending : List<Int>) : ActivityRunData()
    data class TimeBased(val seconds: Int?): ActivityRunData()
    data object Unknown: ActivityRunData()
}
