package com.dalvirel.activityframework.tool.compose

import kotlinx.coroutines.delay
import kotlin.time.TimeSource

interface PausableTimeContext {
    var isPaused: Boolean

    fun pause() { isPaused = true }
    fun resume() { isPaused = false }

    /**
     * Delays for [totalDelay] ms, but only counts and advances for time
     * that is not paused. Returns the unpaused time that actually elapsed.
     */
    suspend fun pauseAwareDelay(totalDelay: Long, checkInterval: Long = 20L): Long {
        var remaining = totalDelay
        var pausedTime = 0L

        while (remaining > 0) {
            if (isPaused) {
                // Paused intervals leave remaining unchanged, so wall time exceeds totalDelay by
                // the time spent paused.
                delay(checkInterval)
                // don't decrement remaining while paused
            } else {
                val step = minOf(checkInterval, remaining)
                val mark = TimeSource.Monotonic.markNow()
                delay(step)
                // Measured rather than assumed because delay can run past step, so the result may
                // slightly exceed totalDelay.
                val elapsed = mark.elapsedNow().inWholeMilliseconds
                pausedTime += elapsed
                remaining -= elapsed
            }
        }

        return pausedTime
    }
}
