package com.dalvirel.baseframework.ui.theme

/** The colours of the dark theme. */
fun getDarkThemeColors(): AppColors = DarkThemeColors

/** The colours of the light theme. */
fun getLightThemeColors(): AppColors = LightThemeColors
