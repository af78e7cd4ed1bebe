/*
 * Collects split-attention results by sending each hit or expiry either to task counters held here
 * or to the inherited peripheral collectors through recordHit and recordRejection. Task data is
 * kept as an AccuracyCounters plus raw lists of reaction times and precision values. Derived
 * getters merge both sources into overall accuracy, reaction time and precision, and a score split
 * into a motor part and a cognitive part. Every getter recomputes from the current data, so values
 * read mid-session reflect only the events recorded so far. toString renders all of this as a text
 * report.
 */
package com.dalvirel.activityframework.tool.sa

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.tool.compose.AccuracyCounters
import com.dalvirel.activityframework.tool.compose.AccuracyMetricsCollector
import com.dalvirel.activityframework.tool.compose.EventType
import com.dalvirel.activityframework.tool.compose.NumericMetricsCollector
import com.dalvirel.activityframework.tool.compose.ToolStatistics
import com.dalvirel.activityframework.util.frmt

/**
 * Peripheral data lives in the accuracy, precision and reactionTime collectors inherited from
 * ToolStatistics.
 */
class SplitAttentionStatistics : ToolStatistics() {

    val taskAccuracy = AccuracyCounters()
        /**
         * Read-only aliases of the inherited collectors; they hold no state of their own.
         */
        val peripheralAccuracy: AccuracyMetricsCollector get() = accuracy
        val peripheralPrecision: NumericMetricsCollector<Float> get() = precision
        val peripheralSpeed: NumericMetricsCollector<Long> get() = reactionTime
        /**
         * Starts empty and grows only on hits on go task targets, together with taskSpeed, so both
         * lists always have the same size.
         */
        val taskPrecision = MutableList(0) {0.0}
    val taskSpeed = MutableList(0) {0.0}

    /**
     * Task targets update the local counters inside safelyUpdate. All other targets are passed to
     * recordHit with their quadrant, circle, reaction time and squared distance.
     */
    fun targetHit(target: SplitAttentionTarget, squaredDistancePx: Float) {
        if (target.isTask) safelyUpdate {
            taskAccuracy.record(if (target.isGo) EventType.CORRECT_HIT else EventType.INCORRECT_HIT)
            // A hit on a no-go task target counts only as an error and adds no speed or precision
            // sample.
            if (target.isGo) {
                taskSpeed.add(target.getReactionTime().toDouble())
                // The squared pixel distance is converted by calculatePrecision before it is
                // stored.
                taskPrecision.add(calculatePrecision(squaredDistancePx).toDouble())
            }
        }
        else recordHit(target.isGo, target.quadrant, target.circle, target.getReactionTime(), squaredDistancePx)
    }

    /**
     * An expired go target is a miss (incorrect rejection), while an expired no-go target is a
     * correct rejection.
     */
    fun targetExpired(target: SplitAttentionTarget) {
        if (target.isTask) safelyUpdate {
            taskAccuracy.record(if (target.isGo) EventType.INCORRECT_REJECTION else EventType.CORRECT_REJECTION)
        }
        else recordRejection(target.isGo, target.quadrant, target.circle)
    }

    // Average of the values, or 0 when there are none
    fun Collection<Double>.avg() = if (isNotEmpty()) average() else 0.0

    /**
     * Builds new counters on every read, so repeated reads never add the task counts twice.
     */
    val globalAccuracy get() = AccuracyCounters().accumulate(taskAccuracy).accumulate(peripheralAccuracy.average())

    /**
     * Task samples and the peripheral accumulators are pooled into one list before averaging, so
     * each sample weighs the same. An empty pool gives 0, and toLong truncates the result.
     */
    val globalReactionTime get() = (taskSpeed + peripheralSpeed.getCombinedAccumulators()).avg().toLong()

    val globalPrecision get() = (taskPrecision + peripheralPrecision.getCombinedAccumulators()).avg().toFloat()

    /**
     * Peripheral correct hits minus wrong hits, so 18 correct and 3 incorrect give 15. Missed
     * peripheral targets are not subtracted.
     */
    val motorScore get() = peripheralAccuracy.average().let {
        it.correctHits - it.incorrectHits
    }

    /**
     * Unlike motorScore, missed go tasks also count against this score. For example, 10 correct
     * hits, 2 incorrect hits and 1 miss give 7, and the result can be negative.
     */
    val cognitiveScore get() = taskAccuracy.correctHits - taskAccuracy.incorrectHits - taskAccuracy.incorrectRejections

    override fun getScore() = motorScore + cognitiveScore

    /**
     * The averaged peripheral counters are read once as it and reused for the peripheral summary
     * lines.
     */
    override fun toString(): String = peripheralAccuracy.average().let {
        // Only these three circle types appear in the per-circle breakdowns.
        val circles = listOf(CircleType.INNER, CircleType.MID, CircleType.OUTER)
        val speedsQuadrants = mapRegionDataToString(Quadrant.entries, { peripheralSpeed.getFor(it) })
        val speedsAreas = mapRegionDataToString(PositionArea.entries, { peripheralSpeed.getFor(it) })
        val speedsCircles = mapRegionDataToString(circles, { peripheralSpeed.getFor(it) })

        // Precision and sensitivity values are formatted to two decimals, while speeds use the
        // default formatting.
        val precisionsQuadrants = mapRegionDataToString(Quadrant.entries, { peripheralPrecision.getFor(it) }, { "%.2f".frmt(it) })
        val precisionsAreas = mapRegionDataToString(PositionArea.entries, { peripheralPrecision.getFor(it) }, { "%.2f".frmt(it) })
        val precisionsCircles = mapRegionDataToString(circles, { peripheralPrecision.getFor(it) }, { "%.2f".frmt(it) })

        // Each region is shown as (positive stimuli/correct hits).
        val totalAndHitsQuadrants = mapRegionDataToString(Quadrant.entries, { peripheralAccuracy.getFor(it) }, { "(" + it.totalPositiveStimuli + "/" + it.correctHits + ")" })
        val totalAndHitsAreas = mapRegionDataToString(PositionArea.entries, { peripheralAccuracy.getFor(it) }, { "(" + it.totalPositiveStimuli + "/" + it.correctHits + ")" })
        val totalAndHitsCircles = mapRegionDataToString(circles, { peripheralAccuracy.getFor(it) }, { "(" + it.totalPositiveStimuli + "/" + it.correctHits + ")" })

        val accuracyQuadrants = mapRegionDataToString(Quadrant.entries, { peripheralAccuracy.getFor(it).sensitivity }, { "%.2f".frmt(it) })
        val accuracyAreas = mapRegionDataToString(PositionArea.entries, { peripheralAccuracy.getFor(it).sensitivity }, { "%.2f".frmt(it) })
        val accuracyCircles = mapRegionDataToString(circles, { peripheralAccuracy.getFor(it).sensitivity }, { "%.2f".frmt(it) })

        """
            -----Split Attention Statistics------
            
            totalTasks                      = ${taskAccuracy.totalStimuli}
            totalTasksValid                 = ${taskAccuracy.totalPositiveStimuli}
            hitsTaskValid                   = ${taskAccuracy.correctHits}
            hitsTaskInvalid                 = ${taskAccuracy.incorrectHits}
            tasksAccuracy                   = ${"%.2f".frmt(taskAccuracy.standardAccuracy)}
            
            totalPeripherals                = ${it.totalStimuli}
            totalPeripheralsValid           = ${it.totalPositiveStimuli}
            hitsPeripheralValid             = ${it.correctHits}
            hitsPeripheralInvalid           = ${it.incorrectHits}
            PeripheralsAccuracy             = ${"%.2f".frmt(it.sensitivity)} 
            
            TargetsTotal                    = ${globalAccuracy.totalStimuli}
            TargetsTotalValid               = ${globalAccuracy.totalPositiveStimuli}
            OverallAccuracy                 = ${"%.2f".frmt(globalAccuracy.standardAccuracy)}
            
            reactionsTaskAverageTime            = ${taskSpeed.avg().toLong()} ms
            reactionsPeripheralAverageTime      = ${peripheralSpeed.average()} ms
            reactionsOverallAverageTime         = $globalReactionTime ms
            
            reactionTimeAverageByQuadrants      = $speedsQuadrants ms
            reactionTimeAverageByPositionAreas  = $speedsAreas ms
            reactionTimeAverageByCircles        = $speedsCircles ms
            
            precisionTaskAverage                = ${"%.2f".frmt(taskPrecision.avg())} mm
            precisionPeripheralAverage          = ${"%.2f".frmt(peripheralPrecision.average())} mm
            precisionOverallAverage             = ${"%.2f".frmt(globalPrecision)} mm
            
            precisionAverageByQuadrants         = $precisionsQuadrants mm 
            precisionAverageByPositionAreas     = $precisionsAreas mm
            precisionAverageByCircles           = $precisionsCircles mm
            
            totalAndHitsByQuadrants             = $totalAndHitsQuadrants
            accuracyByQuadrants                 = $accuracyQuadrants
            
            totalAndHitsByPositionArea          = $totalAndHitsAreas
            accuracyByPositionAreas             = $accuracyAreas
            
            totalAndHitsByCircles               = $totalAndHitsCircles
            accuracyByCircles                   = $accuracyCircles
            
            motorScore                          = $motorScore
            cognitiveScore                      = $cognitiveScore
            totalScore                          = ${getScore()}
        """.trimIndent()
    }

}
