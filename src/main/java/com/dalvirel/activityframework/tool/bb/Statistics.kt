/*
 * Balance board match statistics; the total score is always 100.
 */
package com.dalvirel.activityframework.tool.bb

import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics

class Statistics: ActivityGenericStatistics {
    val totalScore: Int = 100
}
