package com.dalvirel.activityframework.tool.tools.pt

/**
 * Holds one set of timing values; no units or ranges are enforced here.
 */
class PTTiming(
    var timeForResponse: Int,
    var shapeDisplay: Int,
    var timeBetweenNext: Int,
    var allAnimationTime: Int,
    var shapeExposureTime: Int
)
