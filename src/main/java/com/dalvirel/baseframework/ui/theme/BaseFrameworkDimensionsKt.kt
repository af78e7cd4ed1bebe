/*
 * Provides scaled BaseFrameworkDimensions through a static composition local built from
 * LocalAppScaleFactor, while readers outside the provider get the unscaled defaults.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf

internal val defaultDimensions = BaseFrameworkDimensions(modifier = 1f)

internal val LocalDimensions = staticCompositionLocalOf { defaultDimensions }

@Composable
fun BaseFrameworkDimensionsProvider(
    content: @Composable () -> Unit,
) {
    val scaleFactor = LocalAppScaleFactor.current
    // Keyed on the factor, so recomposition reuses the same instance until the factor changes.
    val dimensions = remember(scaleFactor) {
        BaseFrameworkDimensions(scaleFactor)
    }
    CompositionLocalProvider(LocalDimensions provides dimensions) {
        content()
    }
}
