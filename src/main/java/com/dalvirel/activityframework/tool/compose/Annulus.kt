/*
 * A ring of a given circle type, lying between the inner and outer radius.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.constant.CircleType

data class Annulus(
    val circleType: CircleType,
    val innerRadius: Double,
    val outerRadius: Double
)
