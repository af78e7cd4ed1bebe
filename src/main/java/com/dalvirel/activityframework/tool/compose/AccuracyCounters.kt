/*
 * Tallies five kinds of response events and derives accuracy ratios from them. Counts change only
 * through record or accumulate, and every ratio reads 0 instead of dividing by zero.
 */
package com.dalvirel.activityframework.tool.compose

class AccuracyCounters {

    var correctHits = 0
    private set

    var incorrectHits = 0
    private set

    var correctRejections = 0
    private set

    var incorrectRejections = 0
    private set

    var offInteractions = 0
    private set

    // Returns the counter's value before it was incremented
    fun record(event: EventType): Int =
        when (event) {
            EventType.CORRECT_HIT -> correctHits++
            EventType.INCORRECT_HIT -> incorrectHits++
            EventType.CORRECT_REJECTION -> correctRejections++
            EventType.INCORRECT_REJECTION -> incorrectRejections++
            EventType.OFF_INTERACTION -> offInteractions++
        }

    /**
     * Stimuli that should have been hit, whether they were hit or missed. For example, 3 correct
     * hits and 1 incorrect rejection give 4.
     */
    val totalPositiveStimuli
        get() = correctHits + incorrectRejections

    val totalNegativeStimuli
        get() = incorrectHits + correctRejections

    val totalStimuli
        get() = totalPositiveStimuli + totalNegativeStimuli

    val sensitivity: Float
        get() = ratio(correctHits, totalPositiveStimuli)

    val standardAccuracy: Float
        get() = ratio(correctHits + correctRejections, totalStimuli)

    /**
     * Hits of either kind as a share of all touches. For example, 3 correct hits, 1 incorrect hit
     * and 4 off interactions give 4/8 = 0.5.
     */
    val spatialHittingAccuracy: Float
        get() = ratio(correctHits + incorrectHits, correctHits + incorrectHits + offInteractions)

    /**
     * Adds each of other's counts into this instance and returns this, so a fold can chain calls.
     * other is left unchanged.
     */
    fun accumulate(other: AccuracyCounters): AccuracyCounters {
        correctHits += other.correctHits
        incorrectHits += other.incorrectHits
        correctRejections += other.correctRejections
        incorrectRejections += other.incorrectRejections
        offInteractions += other.offInteractions
        return this
    }

    /**
     * A zero total yields 0, as sensitivity does before any positive stimulus.
     */
    private fun ratio(events: Int, total: Int): Float =
        if (total > 0) events.toFloat() / total else 0f
}
