/*
 * Events a tool reports through tutorial, countdown and game phases, plus calibration and
 * invalid-type cases.
 */
package com.dalvirel.activityframework.constant

enum class ToolCallbackType {
    INVALID_GAME_TYPE,
    TUTORIAL_STARTED,
    TUTORIAL_FINISHED,
    TUTORIAL_CANCELLED,
    TUTORIAL_SKIPPED,
    GAME_STARTED,
    GAME_CANCELLED,
    GAME_FINISHED,
    COUNTDOWN_STARTED,
    COUNTDOWN_FINISHED,
    BALANCE_BOARD_CALIBRATION_STEP_1
}
