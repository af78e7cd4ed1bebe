/*
 * Reads the current app colors and dimensions from composition locals, so both getters work only
 * during composition.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.runtime.Composable

object Theme {
    val colors: AppColors
        @Composable
        get() = LocalAppColors.current

    val dimens: BaseFrameworkDimensions
        @Composable
        get() = LocalDimensions.current.also {
            // Compares by reference, so only the exact default instance throws and an equal copy
            // passes.
            check(it !== defaultDimensions) {
                "Theme.dimens should not be accessed before BaseFrameworkDimensionsProvider is applied."
            }
        }
}
