package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.util.getScreenPPI
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Abstract base class implementing ActivityGenericStatistics for specific activities.
 * It includes a centralized Mutex and shared collectors for accuracy, precision,
 * and reaction time, which are common to many reaction time tasks.
 */
abstract class ToolStatistics : ActivityGenericStatistics {

    private val mutex = Mutex() // Centralized mutex for all child collectors

    /**
     * Read on the first precision calculation and reused for every later one.
     */
    private val pixelsPerInch: Float by lazy { getScreenPPI() }

    // Shared Accuracy Metrics
    val accuracy: AccuracyMetricsCollector = AccuracyMetricsCollector()

    // Shared Precision Metrics (internal Float, API Double)
    // This collector handles all distance-based interactions.
    val precision: NumericMetricsCollector<Float> =
        NumericMetricsCollector { doubleValue -> doubleValue.toFloat() }

    // Shared Reaction Time Metrics (internal Long, API Double)
    // This collector handles all time-based interactions.
    val reactionTime: NumericMetricsCollector<Long> =
        NumericMetricsCollector { doubleValue -> doubleValue.toLong() }

    /**
     * Abstract property that concrete tool statistics classes must implement.
     * It should return the primary score or performance metric for the activity.
     */
    abstract fun getScore(): Int

    /**
     * A helper function to safely update the statistics from any coroutine.
     */
    protected fun safelyUpdate(block: suspend () -> Unit): Job {
        // Each call starts its own coroutine and returns at once, so the record lands later. Join
        // the returned Job before reading the collectors if the update must be visible.
        return CoroutineScope(Dispatchers.IO).launch {
            // One lock for all three collectors means a hit's accuracy, precision and
            // reaction-time records never interleave with another update.
            mutex.withLock {
                block()
            }
        }
    }

    /**
     * Protected method to safely record a successful hit (Go or No-Go).
     * Manages synchronization via the internal mutex.
     * @param isGo True if it's a "Go" event, false if "No-Go".
     * @param quadrant The quadrant where the touch occurred.
     * @param elapsedTime The time taken to react, in milliseconds.
     * @param sqDistancePx The squared distance from the center of the target, in pixels.
     */
    protected fun recordHit(isGo: Boolean, quadrant: Quadrant?, circle: CircleType, elapsedTime: Long, sqDistancePx: Float) {
        safelyUpdate { // Launches serialized update
            accuracy.record(if (isGo) EventType.CORRECT_HIT else EventType.INCORRECT_HIT, quadrant, circle)
            precision.record(calculatePrecision(sqDistancePx), quadrant, circle)
            reactionTime.record(elapsedTime, quadrant, circle)
        }
    }

    /**
     * Protected method to safely record a correct or incorrect rejection (withholding a touch).
     * Manages synchronization via the internal mutex.
     * @param isGo True if it's a "Go" event (missed), false if "No-Go" (correctly rejected).
     * @param circle The circle associated with the event for regional stats.
     */
    protected fun recordRejection(isGo: Boolean, quadrant: Quadrant?, circle: CircleType) {
        safelyUpdate { // Launches serialized update
            // A withheld touch on a Go target is counted as a miss, and on a No-Go target as a
            // correct rejection.
            accuracy.record(if (isGo) EventType.INCORRECT_REJECTION else EventType.CORRECT_REJECTION, quadrant, circle)
        }
    }

    /**
     * Public method to record a touch on the background.
     * Manages its own synchronization.
     * @param quadrant The specific background quadrant that was touched.
     */
    fun recordBackgroundTap(quadrant: Quadrant, circle: CircleType) {
        safelyUpdate {
            accuracy.record(EventType.OFF_INTERACTION, quadrant, circle)
        }
    }

    /**
     * Calculates precision in millimeters from squared pixels.
     */
    protected fun calculatePrecision(sqDistancePx: Float): Float {
        // Input is squared, so take the root first. Example: 10000 px² gives 100 px, and at 400
        // PPI that is 100 * 25.4 / 400 = 6.35 mm.
        val distancePx = sqrt(sqDistancePx)
        // A zero or negative PPI would divide badly, so the value is returned in pixels rather
        // than millimetres.
        if (pixelsPerInch <= 0f) {
            println("Warning: Invalid PPI value ($pixelsPerInch) for mm conversion in calculatePrecision.")
            return distancePx // Fallback
        }
        val mmPerInch = 25.4f
        return (distancePx * mmPerInch) / pixelsPerInch
    }

    /**
     * Generic helper to convert a definitive set of regional data into a consistent string.
     */
    protected fun <T : Enum<T>, V> mapRegionDataToString(
        entries: List<T>,
        dataFetcher: (T) -> V,
        valueFormatter: (V) -> String = { it.toString() }
    ): String {
        // The default ", " separator gives output like "{A=1, B=2}", in the order of the entries
        // list. An empty list gives "{}".
        val mapEntries = entries.joinToString { entryEnum ->
            "${entryEnum.name}=${valueFormatter(dataFetcher(entryEnum))}"
        }
        return "{$mapEntries}"
    }
}
