package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * [CentralPeripheralComponentDimensions] Utility to hold dimensions specific to central peripheral components.
 * All the dims can be applied to the app in multiplicative form by passing modifier as scaleFactor
 */
class CentralPeripheralComponentDimensions(
    val modifier: Float,
    val defaultWidth: Dp = 400.dp * modifier,
    val corner: Dp = 5.dp * modifier,
    val borderStroke: Dp = 1.dp * modifier,
    val padding: Dp = 2.dp * modifier,
    val paddingBottom: Dp = 10.dp * modifier,
)
