/*
 * Tallies choice-reaction outcomes on top of ToolStatistics and turns them into a score and a text
 * report. Each tap goes through targetHit, which sorts it into late, distractor or regular hits.
 * Only regular hits reach the inherited recordHit, along with reaction time and squared distance.
 * targetExpired records rejections for non-distractor targets. getScore and toString read the
 * inherited accuracy, reactionTime and precision aggregates, so their results reflect every call
 * made so far.
 */
package com.dalvirel.activityframework.tool.cr

import com.dalvirel.activityframework.constant.CircleType
import com.dalvirel.activityframework.constant.PositionArea
import com.dalvirel.activityframework.constant.Quadrant
import com.dalvirel.activityframework.tool.compose.AccuracyCounters
import com.dalvirel.activityframework.tool.compose.ToolStatistics
import com.dalvirel.activityframework.util.frmt

class ChoiceReactionStatistics : ToolStatistics() {
    /**
     * Taps on distractor targets that had not expired; getScore subtracts these.
     */
    var distractorHits: Int = 0
        private set

    /**
     * Taps on GO targets already marked expired; they are counted only here and never reach
     * recordHit or the score.
     */
    var goLateHits: Int = 0
        private set

    /**
     * Same as goLateHits, for NO-GO targets.
     */
    var nogoLateHits: Int = 0
        private set

    // Accumulation
    fun targetHit(target: ChoiceReactionTarget, squaredDistancePx: Float) {
        // The expiry check runs first, so a tap on an expired distractor counts as a GO or NO-GO
        // late hit by its isGo flag, not as a distractor hit.
        if (target.isExpired) {
            if (target.isGo) goLateHits++ else nogoLateHits++
            return
        }
        if (target.isDistractor) {
            distractorHits++
            return
        }
        // Only live, non-distractor targets get here, and the distance is passed on still squared,
        // as received.
        recordHit(target.isGo, target.quadrant, target.circle, target.getReactionTime(), squaredDistancePx)
    }

    fun targetExpired(target: ChoiceReactionTarget) {
        // Distractors are skipped, so their expiry produces no recordRejection call.
        if (!target.isDistractor) {
            recordRejection(target.isGo, target.quadrant, target.circle)
        }
    }

    /**
     * Uses the averaged accuracy counters: with 10 correct hits, 2 incorrect hits and 1 distractor
     * hit the score is 10 - 2 - 1 = 7. Late hits do not count, and the result can go below zero.
     */
    override fun getScore(): Int = with(accuracy.average()) {
        correctHits - incorrectHits - distractorHits
    }

    override fun toString(): String {
        // Only these two circle types are reported in the per-circle lines.
        val circleTypes: List<CircleType> = listOf(CircleType.INNER, CircleType.OUTER)

        val reactionTimeQuadrant =
            mapRegionDataToString(Quadrant.entries, { reactionTime.getFor(it) })
        val reactionTimePosition =
            mapRegionDataToString(PositionArea.entries, { reactionTime.getFor(it) })
        val reactionTimeCircle = mapRegionDataToString(circleTypes, { reactionTime.getFor(it) })

        val precisionQuadrant = mapRegionDataToString(
            Quadrant.entries,
            { precision.getFor(it) },
            { "%.2f".frmt(it) }
        )
        val precisionPosition = mapRegionDataToString(
            PositionArea.entries,
            { precision.getFor(it) },
            { "%.2f".frmt(it) }
        )
        val precisionCircle = mapRegionDataToString(
            circleTypes,
            { precision.getFor(it) },
            { "%.2f".frmt(it) }
        )

        // Each region is shown as (GO presentations/correct hits), e.g. (12/9) for 12 GO targets
        // of which 9 were hit.
        val presentationCountQuadrant = mapRegionDataToString(
            Quadrant.entries,
            { accuracy.getFor(it) },
            { it: AccuracyCounters -> "(${it.totalPositiveStimuli}/${it.correctHits})" }
        )
        val presentationCountPosition = mapRegionDataToString(
            PositionArea.entries,
            { accuracy.getFor(it) },
            { it: AccuracyCounters -> "(${it.totalPositiveStimuli}/${it.correctHits})" }
        )
        val presentationCountCircle = mapRegionDataToString(
            circleTypes,
            { accuracy.getFor(it) },
            { it: AccuracyCounters -> "(${it.totalPositiveStimuli}/${it.correctHits})" }
        )

        val accuracyQuadrant = mapRegionDataToString(
            Quadrant.entries,
            { accuracy.getFor(it).standardAccuracy },
            { "%.2f".frmt(it) }
        )
        val accuracyPosition = mapRegionDataToString(
            PositionArea.entries,
            { accuracy.getFor(it).standardAccuracy },
            { "%.2f".frmt(it) }
        )
        val accuracyCircle = mapRegionDataToString(
            circleTypes,
            { accuracy.getFor(it).standardAccuracy },
            { "%.2f".frmt(it) }
        )

        // trimIndent strips the shared leading indentation, so the report lines start at column
        // zero.
        return """
            -----ChoiceReaction Statistics-----
            
            totalScore                        = ${getScore()}            
            distractorHits                    = $distractorHits
            goLateHits                        = $goLateHits
            nogoLateHits                      = $nogoLateHits
            
            correctHits (GO Hits)                = ${accuracy.average().correctHits}
            incorrectHits (NO-GO Hits)           = ${accuracy.average().incorrectHits}
            misses (GO Not Hit)                  = ${accuracy.average().incorrectRejections}
            correctRejections (NO-GO Not Hit)    = ${accuracy.average().correctRejections}
            offInteractions                      = ${accuracy.average().offInteractions}
            accuracyOverall (Standard)           = ${"%.2f".frmt(accuracy.average().standardAccuracy)}
            sensitivity (GO Targets)             = ${"%.2f".frmt(accuracy.average().sensitivity)}
            speedOverall (GO/NO-GO Hits)         = ${reactionTime.average()} ms
            precisionOverall (GO/NO-GO Hits, mm) = ${"%.2f".frmt(precision.average())}
            
            reactionTimeAverageByQuadrants      = $reactionTimeQuadrant ms
            reactionTimeAverageByPositionAreas  = $reactionTimePosition ms
            reactionTimeAverageByCircles        = $reactionTimeCircle ms
            
            precisionAverageByQuadrants         = $precisionQuadrant mm
            precisionAverageByPositionAreas     = $precisionPosition mm
            precisionAverageByCircles           = $precisionCircle mm
            
            totalAndHitsByQuadrants (GO Pres/Hit)     = $presentationCountQuadrant
            accuracyByQuadrants (Standard)            = $accuracyQuadrant
            totalAndHitsByPositionArea (GO Pres/Hit)  = $presentationCountPosition
            accuracyByPositionAreas (Standard)        = $accuracyPosition
            totalAndHitsByCircles (GO Pres/Hit)       = $presentationCountCircle
            accuracyByCircles (Standard)              = $accuracyCircle
        """.trimIndent()
    }
}
