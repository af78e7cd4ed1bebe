/*
 * Linear interpolation where a percent of 0 gives start and 100 gives end; for example 10 to 20 at
 * 50 gives 15.
 */
package com.dalvirel.activityframework.util

object MathUtil {
    fun interpolateByPercent(start: Float, end: Float, percent: Float): Float {
        return start + (percent/100f) * (end - start)
    }
}
