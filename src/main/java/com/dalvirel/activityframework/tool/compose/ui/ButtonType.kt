package com.dalvirel.activityframework.tool.compose.ui

/**
 * The possible button types in the pause menu.
 */
enum class ButtonType {
    /**
     * Declaration order fixes ordinals and entry order, so reordering changes both.
     */
    RESUME,
    RESTART,
    MAIN_MENU,
}
