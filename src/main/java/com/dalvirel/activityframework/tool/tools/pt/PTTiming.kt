/*
 * Mutable holder for five timing values that PTTimings groups into lists.
 */
package com.dalvirel.activityframework.tool.tools.pt

class PTTiming(
    var timeForResponse: Long,
    var shapeDisplay: Int,
    var timeBetweenNext: Long,
    var allAnimationTime: Long,
    var shapeExposureTime: Long
)
