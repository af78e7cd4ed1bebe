/*
 * Holds quadrant component sizes and a font size, each base value scaled by modifier when an
 * instance is built.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * A value passed explicitly is used as given, so modifier does not scale it.
 */
class QuadrantComponentDimensions(
    val modifier: Float,
    val corner: Dp = 5.dp * modifier,
    val borderStroke: Dp = 1.dp * modifier,
    val fontSize: TextUnit = 15.sp * modifier,
    val width: Dp = 160.dp * modifier,
    val height: Dp = 50.dp * modifier,
    val padding: Dp = 16.dp * modifier,
    val spacerSize: Dp = 5.dp * modifier,
    val verticalSpacerSize: Dp = 10.dp * modifier
)
