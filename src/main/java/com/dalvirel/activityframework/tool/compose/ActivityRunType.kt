/*
 * Like ActivityRunData, but CountBased holds one pending count instead of a list.
 */
package com.dalvirel.activityframework.tool.compose

sealed class ActivityRunType {
    data class CountBased(val total : Int, val pending : Int) : ActivityRunType()
    data class TimeBased(val seconds: Int?): ActivityRunType()
}
