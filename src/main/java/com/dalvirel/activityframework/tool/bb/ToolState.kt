/*
 * States for the balance-board tool: two calibration steps, running, paused and countdown.
 */
package com.dalvirel.activityframework.tool.bb

enum class ToolState {
    CALIBRATION_STEP_1, CALIBRATION_STEP_2, TOOL_RUNNING, TOOL_PAUSED, COUNTDOWN
}
