/*
 * Wraps content in CommonTheme for the chosen light or dark mode, then provides the scale-aware
 * framework dimensions inside it.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable

@Composable
fun BaseFrameworkTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    CommonTheme(darkTheme) {
        BaseFrameworkDimensionsProvider {
            content()
        }
    }
}
