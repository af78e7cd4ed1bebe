/*
 * Defines the app's color set as positional AppColors arguments, one of them converted to an ARGB
 * Int, and exposes it through a static composition local.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb

/**
 * Light theme colors.
 */
val LightThemeColors = AppColors(
    Color(0xFF000000),
    Color(0xFF03A9F4),
    Color(0xFFAF823D),
    Color(0xFF45BF85),
    Color(0xFFFFFFFF),
    Color(0xFFD4D8D9),
    Color(0xFF000000),
    Color(0xFF636C7A),
    Color(0xFF00ADEF),
    Color(0xFFACACAC),
    Color(0xFF636C7A).toArgb(),
    Color(0xFFFF0000),
    Color(0xFF45BF85),
    Color(0xFF03A9F4),
    Color(0xFFF8F9F9),
    Color(0xFF03A9F4),
    Color(0xFF45BF85),
    Color(0xFFE0E0E0),
    Color(0xFFD32F2F),
)

/**
 * Dark mode reuses the light palette object, so both modes render the same colors.
 */
val DarkThemeColors = LightThemeColors

val LocalAppColors = staticCompositionLocalOf<AppColors> {
    LightThemeColors
}
