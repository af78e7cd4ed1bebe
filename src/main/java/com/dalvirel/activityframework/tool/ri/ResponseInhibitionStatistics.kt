/*
 * Accumulates counts and per-target records for one response-inhibition match as Match reports
 * additions, hits and timeouts. Go hits and missed go targets add to reactionTimeMs, and each hit,
 * miss and held no-go target appends a TargetStatistics entry timed from matchStartTimeMs.
 */
package com.dalvirel.activityframework.tool.ri

import com.dalvirel.activityframework.model.Target
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics

import korlibs.time.DateTime

class ResponseInhibitionStatistics : ActivityGenericStatistics {
    var totalTargetsValid = 0
    var totalTargets = 0
    var reactionTimeMs = 0L
    var correctRejections = 0
    var matchStartTimeMs = 0L
    var misses = 0
    var hitsTargetValid = 0
    var hitsTargetInvalid = 0

    var targetsStatistics: MutableList<TargetStatistics> = mutableListOf()

    /**
     * Integer division over valid hits; for example, 900 ms over 3 hits gives 300. With no valid
     * hits, the raw sum is returned.
     */
    val reactionTimeAverage get() = if (hitsTargetValid > 0) reactionTimeMs / hitsTargetValid else reactionTimeMs
    val totalScore get() = hitsTargetValid - hitsTargetInvalid

    fun targetHit(target: Target) {
        // Reaction time is the hit time minus the appear time, with a missing time counted as 0;
        // no-go hits are recorded but not added to the sum.
        val reactionTime = (target.hitTimeMs ?: 0L) - (target.appearTimeMs ?: 0L)
        if (target.isGo) {
            reactionTimeMs += reactionTime
        }

        addTargetStatistic(target = target, reactionTime = reactionTime, validReaction = target.isGo)
        incrementTargetHit(target.isGo)
    }

    private fun addTargetStatistic(target: Target, reactionTime: Long, validReaction : Boolean) {
        // The timestamp is milliseconds since matchStartTimeMs, which Match sets when a fresh
        // match starts.
        targetsStatistics.add(
            TargetStatistics(
                timestamp = DateTime.now().unixMillisLong - matchStartTimeMs,
                assetName = target.asset.identifier,
                isGo = target.isGo,
                validReaction = validReaction,
                reactionTime = reactionTime
            )
        )
    }

    fun targetAdded(target: Target) {
        totalTargets++
        if(target.isGo) totalTargetsValid++
    }

    fun incrementTargetHit(valid : Boolean) {
        if(valid) hitsTargetValid++ else hitsTargetInvalid++
    }

    fun incrementCorrectRejections() {
        correctRejections++
    }

    fun incrementMisses(target: Target) {
        // A miss uses the whole time the target was visible, from appear to disappear, as its
        // reaction time.
        val reactionTime = (target.disappearTimeMs ?: 0L) - (target.appearTimeMs ?: 0L)
        misses++
        reactionTimeMs += reactionTime
        addTargetStatistic(target = target, reactionTime = reactionTime, validReaction = false)
    }

    /**
     * Only records an entry marked valid; no counter changes.
     */
    fun incrementValidNoGoHold(target: Target) {
        addTargetStatistic(
            target = target,
            reactionTime = (target.disappearTimeMs ?: 0L) - (target.appearTimeMs ?: 0L),
            validReaction = true
        )
    }

    override fun toString(): String {
        return """\n
hitsTargetValid                 = $hitsTargetValid
hitsTargetInvalid               = $hitsTargetInvalid
totalTargets                    = $totalTargets
totalTargetsValid               = $totalTargetsValid
misses                          = $misses
reactionTimeAverage             = $reactionTimeAverage
correctRejections               = $correctRejections

totalScore                      = $totalScore
        """.trimIndent()
    }
}
