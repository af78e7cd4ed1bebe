/*
 * Names the task's screens: hand choice, then ready, countdown and run for practice and test.
 */
package com.dalvirel.activityframework.task.rt.compose

enum class RTScreenState {
    CHOOSE_DOMINANT_HAND,
    PRACTICE_READY,
    PRACTICE_COUNTDOWN,
    PRACTICE,
    TEST_READY,
    TEST_COUNTDOWN,
    TEST
}
