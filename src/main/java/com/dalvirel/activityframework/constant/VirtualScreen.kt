/*
 * Fixed 1920 by 1080 virtual screen size, with its halves and ready-made Offsets for the full size
 * and the center point (960, 540).
 */
package com.dalvirel.activityframework.constant

import androidx.compose.ui.geometry.Offset

class VirtualScreen {
    companion object {
        const val WIDTH = 1920.0
        const val HEIGHT = 1080.0

        const val HALF_WIDTH = WIDTH / 2
        const val HALF_HEIGHT = HEIGHT / 2

        val Screen = Offset(WIDTH.toFloat(), HEIGHT.toFloat())
        val Center = Offset(HALF_WIDTH.toFloat(), HALF_HEIGHT.toFloat())
    }
}
