package com.dalvirel.activityframework.tool.compose

import androidx.compose.runtime.Composable

/**
 * Settings for the preview screen countdown.
 *
 * @param screen shown behind the countdown; receives a callback to continue.
 * @param timeoutSeconds countdown seconds.
 * @param bypass set to true to skip the preview screen.
 */
data class PreviewScreenConfig(
    val screen: @Composable (onContinue: (() -> Unit)?) -> Unit = {},
    val timeoutSeconds: Int = 3,
    val bypass: Boolean = false,
)
