/*
 * Tallies touches for one quadrant, split into in and out groups, along with running sums of speed
 * and precision. The totals and averages are worked out from those counters each time they are
 * asked for.
 */
package com.dalvirel.activityframework.tool.tools.coordination

class Quadrant {
    @JvmField
    var speedIn = 0L
    @JvmField
    var speedOut = 0L
    @JvmField
    var speed = 0L
    @JvmField
    var totalTouchesSucceededIn = 0
    @JvmField
    var totalTouchesFailedIn = 0
    @JvmField
    var totalTouchesSucceededOut = 0
    @JvmField
    var totalTouchesFailedOut = 0
    @JvmField
    var totalTouchesSucceeded = 0
    @JvmField
    var totalTouchesFailed = 0
    @JvmField
    var totalTouchesIncorrectIn = 0
    @JvmField
    var totalTouchesIncorrectOut = 0
    @JvmField
    var totalTargets = 0
    @JvmField
    var precisionIn = 0.0
    @JvmField
    var precisionOut = 0.0
    @JvmField
    var precision = 0.0
    fun totalTouches(): Int {
        return totalTouchesSucceeded + totalTouchesFailed
    }

    fun totalTouchesIn(): Int {
        return totalTouchesSucceededIn + totalTouchesFailedIn
    }

    fun totalTouchesOut(): Int {
        return totalTouchesSucceededOut + totalTouchesFailedOut
    }

    /**
     * The divisor counts succeeded plus incorrect touches but not failed ones; for example, speed
     * 1200 with 2 succeeded and 1 incorrect gives 400.0, and a zero divisor gives 0.0.
     */
    fun speedAverage(): Double {
        val total = totalTouchesSucceeded + totalTouchesIncorrectIn + totalTouchesIncorrectOut
        return if (total == 0) {
            0.0
        } else speed.toDouble() / total
    }

    /**
     * Uses the same divisor as speedAverage, so the precision sum is averaged over succeeded and
     * incorrect touches.
     */
    fun precisionAverage(): Double {
        val total = totalTouchesSucceeded + totalTouchesIncorrectIn + totalTouchesIncorrectOut
        return if (total == 0) {
            0.0
        } else precision / total
    }

    /**
     * Succeeded in plus out over totalTouches; for example, 3 in and 1 out against totalTouches 8
     * gives 0.5.
     */
    fun accuracyAverage(): Double {
        return if (totalTouches() == 0) {
            0.0
        } else (totalTouchesSucceededIn + totalTouchesSucceededOut).toDouble() / totalTouches()
    }
}
