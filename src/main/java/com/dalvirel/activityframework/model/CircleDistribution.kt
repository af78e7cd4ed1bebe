/*
 * Groups a circle type with its inner and outer radii and a paired integer distribution range.
 */
package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.constant.CircleType

data class CircleDistribution(
    val type: CircleType,
    val innerRadius: Double,
    val outerRadius: Double,
    val distributionRange: Pair<Int, Int>
)
