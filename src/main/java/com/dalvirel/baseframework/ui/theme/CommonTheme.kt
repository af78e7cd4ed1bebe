package com.dalvirel.baseframework.ui.theme

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.remember
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.platform.LocalDensity
import com.dalvirel.baseframework.ui.util.ScreenSizeInfo
import com.dalvirel.baseframework.ui.util.getScreenSizeInfo
import kotlin.math.sqrt

/**
 * The app scale factor is a float used to scale all the compose ui elements dimensions
 * */
val LocalAppScaleFactor = staticCompositionLocalOf { 1f }

/**
 * Function used to return a scale to multiply by each compose UI elements dimensions.
 * A 3840x2160 (UHD, 4K) resolution will need a scaledown compared to a resolution of fhd 1920/1080.
 */
private fun calculateAdequateScaleForDevice(screen: ScreenSizeInfo, density: Float): Float {
    // The reference is a full HD screen, 1920x1080 = 2,073,600 pixels.
    val idealByXY = 1920f * 1080f
    val deviceResolution = screen.wPX * screen.hPX
    // The square root turns the pixel-count ratio into a per-side ratio: 3840x2160 has 4 times the
    // pixels of full HD, giving 2.
    val premodifier = sqrt(deviceResolution / idealByXY)
    // Dividing by density offsets the dp-to-pixel scaling. A 4K screen at density 2 gives 1, and
    // full HD at density 1 also gives 1.
    return premodifier / density
}

@Composable
fun CommonTheme(
    darkTheme: Boolean,
    content: @Composable () -> Unit
) {
    val colors = if (darkTheme) getDarkThemeColors() else getLightThemeColors()

    val screenSizeInfo = getScreenSizeInfo()
    val density = LocalDensity.current.density

    // Recomputed only when screenSizeInfo changes.
    val appScale = remember(screenSizeInfo) {
        calculateAdequateScaleForDevice(screenSizeInfo, density)
    }

    CompositionLocalProvider(
        LocalAppColors provides colors,
        LocalAppScaleFactor provides appScale
    ) {

        // Text uses the same factor as the dimensions, so they scale together.
        MaterialTheme(
            typography = getTypography(appScale),
            content = content
        )
    }
}
