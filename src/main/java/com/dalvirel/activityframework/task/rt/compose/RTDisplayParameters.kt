package com.dalvirel.activityframework.task.rt.compose

/**
 * Simple data class to encapsulate all the values needed for display.
 */
data class RTDisplayParameters(
    val outerRadius: Float,
    val innerRadius: Float,
    val circlesWidth: Float,
    val horizontalSpacing: Float,
    val centerDotResId: Int
)
