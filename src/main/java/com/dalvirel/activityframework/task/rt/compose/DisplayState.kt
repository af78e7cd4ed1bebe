package com.dalvirel.activityframework.task.rt.compose

/**
 * Combined display state of the left and right circles.
 */
enum class DisplayState {
    BOTH_OFF,
    LEFT_TOUCH,
    RIGHT_TOUCH,
    BOTH_TOUCH,
    /**
     * Red applies to one circle alone; no value combines red with touch.
     */
    LEFT_RED,
    RIGHT_RED,
}
