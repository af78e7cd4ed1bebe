/*
 * Pairs each of three button color roles with one fixed Compose Color, read through color.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.ui.graphics.Color

/**
 * Base color scheme for buttons.
 */
enum class ButtonColor(val color: Color) {
    PRIMARY(Color(0xFF000000)),
    SECONDARY(Color(0xFF03A9F4)),
    ALTERNATIVE(Color(0xFFAF823D)),
}
