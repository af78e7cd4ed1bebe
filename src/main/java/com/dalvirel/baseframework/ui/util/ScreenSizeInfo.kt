package com.dalvirel.baseframework.ui.util

import androidx.compose.ui.unit.Dp

/**
 * The screen's size in pixels and in dp; wPX and hPX are the pixel sizes as Floats.
 */
data class ScreenSizeInfo(val heightPx: Int, val widthPx: Int, val heightDp: Dp, val widthDp: Dp) {
    val wPX: Float get() = widthPx.toFloat()
    val hPX: Float get() = heightPx.toFloat()
}
