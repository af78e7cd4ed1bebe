/*
 * Holds position component sizes; with modifier 0.5, defaultWidth becomes 200.dp and corner
 * 2.5.dp.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class PositionComponentDimensions(
    val modifier: Float,
    val defaultWidth: Dp = 400.dp * modifier,
    val corner: Dp = 5.dp * modifier
)
