/*
 * Holds peripheral component sizes, each a base dp value multiplied by modifier when an instance
 * is built.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PeripheralComponentDimensions(
    val modifier: Float,
    val defaultWidth: Dp = 400.dp * modifier,
    val corner: Dp = 5.dp * modifier,
    val borderStroke: Dp = 1.dp * modifier,
    val padding: Dp = 2.dp * modifier
)
