/*
 * Shows the practice screen, suspends through the whole practice phase and logs the stats it
 * collected.
 */
package com.dalvirel.activityframework.task.gng.compose

import android.util.Log

suspend fun GNGViewModel.startPracticeFromDoubleTap() {
    _screenState.value = ScreenState.PRACTICE
    startPracticePhase()
    Log.d("GNGViewModel", "Practice Stats: ${stats.circleTouchTimes.joinToString(", ")} | Score: ${stats.score}, Greens: ${stats.totalTouchedGreens}, Reds: ${stats.totalTouchedReds}, Late Touches: ${stats.totalLateTouches}")

    // Reached only after startPracticePhase returns, so the test is offered once practice ends.
    _screenState.value = ScreenState.TEST_READY
}
