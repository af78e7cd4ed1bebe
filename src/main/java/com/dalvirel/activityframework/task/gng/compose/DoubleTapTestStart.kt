/*
 * Starts the test screen with an empty circle list, runs the test phase, then logs the stats and
 * reports them.
 */
package com.dalvirel.activityframework.task.gng.compose

import android.util.Log

suspend fun GNGViewModel.startTestFromDoubleTap() {
    _screenState.value = ScreenState.TEST
    // Clears while holding the list's own monitor.
    synchronized(circlesDisplayed) { circlesDisplayed.clear() }
    startTestPhase()
    Log.d("GNGViewModel", "Test Stats: ${stats.circleTouchTimes.joinToString(", ")} | Score: ${stats.score}, Greens: ${stats.totalTouchedGreens}, Reds: ${stats.totalTouchedReds}, Late Touches: ${stats.totalLateTouches}")

    // Skipped when no completion callback is set.
    onTestCompleteCallback?.invoke(stats)
}
