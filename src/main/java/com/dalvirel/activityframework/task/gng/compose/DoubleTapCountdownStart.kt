/*
 * Switches the screen to the test countdown, then suspends while startCountdown runs.
 */
package com.dalvirel.activityframework.task.gng.compose

suspend fun GNGViewModel.startCountdownFromDoubleTap() {
    _screenState.value = ScreenState.TEST_COUNTDOWN
    startCountdown()
}
