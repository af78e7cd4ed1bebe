package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.unit.IntSize

/**
 * Position and size of a layout on the screen.
 *
 * @property position the position vector on the screen space
 * @property size the size on the screen space
 */
data class LayoutData(val position : Offset = Offset.Zero,
                      val size : IntSize = IntSize.Zero)
