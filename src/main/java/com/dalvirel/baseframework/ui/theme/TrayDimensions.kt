/*
 * Holds tray icon sizes, each defaulting to a base value times modifier; for example, 1.5 gives a
 * 30dp by 37.5dp icon.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

class TrayDimensions(
    val modifier: Float,
    val iconWidth: Dp = 20.dp * modifier,
    val iconHeight: Dp = 25.dp * modifier,
    val iconBBWidth: Dp = 35.dp * modifier,
    val iconBBHeight: Dp = 25.dp * modifier
) {
}
