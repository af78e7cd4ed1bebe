/*
 * Switches the screen to the practice countdown state, then starts the model's countdown.
 */
package com.dalvirel.activityframework.task.gng.compose

internal class PracticeCountdownStarter(private val model: GNGViewModel) {

    suspend operator fun invoke() {
        model._screenState.value = ScreenState.PRACTICE_COUNTDOWN
        model.startCountdown()
    }
}
