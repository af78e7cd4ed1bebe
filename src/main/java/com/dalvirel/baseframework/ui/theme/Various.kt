package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Every default size is scaled by the given modifier
class Various(
    val modifier: Float,
    val dalvirelLogoWidth: Dp = 501.dp * modifier,
    val spacerSize: Dp = 79.dp * modifier,
    val spacerSize8dp: Dp = 8.dp * modifier,
    val smallSpacerSize: Dp = 16.dp * modifier,
    val mediumSpacerSize: Dp = 25.dp * modifier,
    val bigSpacerSize: Dp = 50.dp * modifier,
    val bigTitleFontSize: TextUnit = 80.sp * modifier,
    val asteriskFontSize: TextUnit = 8.sp * modifier,
    val tabFontSize: TextUnit = 13.sp * modifier,
    val navigationBackComponentIconPadding: Dp = 40.dp * modifier,
    val navigationBackComponentIconSize: Dp = 23.dp * modifier,
    val permissionsScreenFontSize: TextUnit = 30.sp * modifier,
    val lineChartPadding: Dp = 2.dp * modifier,
    val inputHorizontalSeparator: Dp = 30.dp * modifier,
    val inputWidthLarge: Dp = 250.dp * modifier,
    val inputWidthNormal: Dp = 180.dp * modifier,
    val inputWidthSmall: Dp = 150.dp * modifier,
    val formInputFontSize: TextUnit = 15.sp * modifier,
    val formInputSeparator: Dp = 10.dp * modifier,
    val noConnectionFontSize: TextUnit = 22.sp * modifier,
    val _8dp: Dp = 8.dp * modifier,
    val _16dp: Dp = 16.dp * modifier,
    val _32dp: Dp = 32.dp * modifier
)
