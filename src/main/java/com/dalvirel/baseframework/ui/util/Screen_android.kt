/*
 * Reads the screen size in dp from the current configuration and converts it to whole pixels using
 * the current density.
 */
package com.dalvirel.baseframework.ui.util

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp

@Composable
fun getScreenSizeInfo(): ScreenSizeInfo {
    val density = LocalDensity.current
    val configuration = LocalConfiguration.current
    val heightDp = configuration.screenHeightDp.dp
    val widthDp = configuration.screenWidthDp.dp

    // Keyed on density and configuration, so a change to either rebuilds the result; otherwise
    // recompositions reuse it.
    return remember(density, configuration) {
        // roundToPx rounds to the nearest pixel: 100.dp at density 2.75 gives 275 px.
        ScreenSizeInfo(
            heightPx = with(density) { heightDp.roundToPx() },
            widthPx = with(density) { widthDp.roundToPx() },
            heightDp = heightDp,
            widthDp = widthDp
        )
    }
}
