/*
 * Gathers the spacing, widths and font sizes of the stats screens, each a base dp or sp value
 * multiplied by modifier once, when an instance is built.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Each default is computed from modifier at construction, so a modifier of 1.5 turns titleFontSize
 * into 75.sp and statsColumnWidth into 645.dp. A value passed by name replaces its default and is
 * not scaled. All properties are read-only, so a different modifier needs a new instance.
 */
class StatsScreensDimensions(
    val modifier: Float,
    val statsSpacerTopPadding: Dp = 45.dp * modifier,
    val statsColumnWidth: Dp = 430.dp * modifier,
    val statsColumnHorizontalPadding: Dp = 20.dp * modifier,
    val titleFontSize: TextUnit = 50.sp * modifier,
    val titlePaddingHorizontal: Dp = 50.dp * modifier,
    val titlePaddingVertical: Dp = 40.dp * modifier,
    val titleTopSpacerSize: Dp = 30.dp * modifier,
    val statsAreaOverallTitleFontSize: TextUnit = 14.sp * modifier,
    val statsAreaOverallValueFontSize: TextUnit = 35.sp * modifier,
    val statsAreaOverallValuePadding: Dp = 10.dp * modifier,
    val columnGeneralStatsWidth: Dp = 250.dp * modifier,
    val columnGeneralStatsPadding: Dp = 20.dp * modifier,
    val generalStatsElementTitle: TextUnit = 25.sp * modifier,
    val generalStatsElementValue: TextUnit = 45.sp * modifier,
    val bigAreaTitle: TextUnit = 30.sp * modifier,
    val componentTitleFontSize: TextUnit = 17.sp * modifier,
    val centralPeripheralComponentWidth: Dp = 280.dp * modifier,
    val centralPositionComponentWidth: Dp = 300.dp * modifier,
    val statsSpacerPadding: Dp = 50.dp * modifier,
    val componentsSpacer: Dp = 18.dp * modifier,
    val spacerWidth: Dp = 1.dp * modifier,
    val vmiImagePagerPadding: Dp = 80.dp * modifier
)
