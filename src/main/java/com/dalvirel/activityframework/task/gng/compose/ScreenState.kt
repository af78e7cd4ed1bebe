/*
 * Names the screens the view model switches between via _screenState.
 */
package com.dalvirel.activityframework.task.gng.compose

enum class ScreenState {
    INITIAL,
    PRACTICE_COUNTDOWN,
    PRACTICE,
    TEST_READY,
    TEST_COUNTDOWN,
    TEST
}
