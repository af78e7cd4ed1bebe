/*
 * Hits go in through targetHit, which hands the target's zone and reaction time, plus the squared
 * touch distance, to the base class's recordHit. toString then reads the accuracy, reactionTime
 * and precision values back out. It reports them first as overall averages and then broken down by
 * quadrant, position area and circle. Each breakdown is built with the same helper,
 * mapRegionDataToString.
 */
package com.dalvirel.activityframework.tool.ehc

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.tool.compose.ToolStatistics
import com.dalvirel.activityframework.util.frmt

class EyeHandCoordinationStatistics : ToolStatistics() {

    /**
     * Always records isGo = true; the target's quadrant and circle are passed on unchanged,
     * including when null.
     */
    fun targetHit(target: EyeHandCoordinationTarget, squaredDistancePx: Float) {
        // The reaction time is taken from the target rather than measured here, so it reflects
        // whatever times the target holds at the moment of this call.
        recordHit(
            isGo = true,
            quadrant = target.quadrant,
            circle = target.circle,
            elapsedTime = target.getReactionTime(),
            sqDistancePx = squaredDistancePx
        )
    }

    /**
     * The score equals the averaged correctHits, so totalScore and the correctHits line of the
     * report always print the same number.
     */
    override fun getScore(): Int =
        accuracy.average().correctHits
    override fun toString(): String {
        // Only INNER and OUTER are broken down, and this one list drives the circle rows for
        // reaction time, precision and accuracy.
        val circles = listOf(CircleType.INNER, CircleType.OUTER)


        // Zone-specific metrics
        val rtByQuad = mapRegionDataToString(Quadrant.entries, { reactionTime.getFor(it) })
        // As with quadrants, each zone's reaction time is a Long, so it prints as whole
        // milliseconds.
        val rtByPos =
            mapRegionDataToString(PositionArea.entries, { reactionTime.getFor(it) })
        val rtByCircle = mapRegionDataToString(circles, { reactionTime.getFor(it) })


        // Reaction-time rows pass no formatter, while precision and accuracy rows pass a
        // two-decimal format string.
        val precByQuad =
            mapRegionDataToString(Quadrant.entries, { precision.getFor(it) }, { "%.2f".frmt(it) })
        val precByPos = mapRegionDataToString(
            PositionArea.entries,
            { precision.getFor(it) },
            { "%.2f".frmt(it) })
        val precByCircle = mapRegionDataToString(circles, { precision.getFor(it) }, { "%.2f".frmt(it) })


        // Per-zone accuracy shows only spatialHittingAccuracy; correct hits and off interactions
        // appear only as overall figures.
        val accByQuad = mapRegionDataToString(
            Quadrant.entries,
            { accuracy.getFor(it).spatialHittingAccuracy },
            { "%.2f".frmt(it) })
        val accByPos = mapRegionDataToString(
            PositionArea.entries,
            { accuracy.getFor(it).spatialHittingAccuracy },
            { "%.2f".frmt(it) })
        val accByCircle = mapRegionDataToString(
            circles,
            { accuracy.getFor(it).spatialHittingAccuracy },
            { "%.2f".frmt(it) })


        // trimIndent strips the shared leading whitespace so the report lines start flush left;
        // accuracy.average() is called again for each overall line that uses it.
        return """
            -----ChoiceReaction Statistics-----
                       
            totalScore                      = ${getScore()}
            correctHits (GO Hits)           = ${accuracy.average().correctHits}
            offInteractions                 = ${accuracy.average().offInteractions}
            accuracyOverall (Spatial)       = ${
            "%.2f".frmt(accuracy.average().spatialHittingAccuracy)
        }
            speedOverall                    = ${reactionTime.average()} ms
            precisionOverall (mm)           = ${"%.2f".frmt(precision.average())}
            
            reactionTimeAverageByQuadrants      = $rtByQuad ms
            reactionTimeAverageByPositionAreas  = $rtByPos ms
            reactionTimeAverageByCircles        = $rtByCircle ms
            
            precisionAverageByQuadrants         = $precByQuad mm
            precisionAverageByPositionAreas     = $precByPos mm
            precisionAverageByCircles           = $precByCircle mm
            
            accuracyByQuadrants (Spatial)       = $accByQuad
            accuracyByPositionAreas (Spatial)   = $accByPos
            accuracyByCircles (Spatial)         = $accByCircle
        """.trimIndent()
    }
}
