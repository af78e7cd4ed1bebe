/*
 * Pairs a view model with its composable screen. isFinished sits outside the constructor, so
 * equals and copy ignore it.
 */
package com.dalvirel.activityframework.tool.compose

import androidx.compose.runtime.Composable

data class ActivityComponent(
    val viewModel: BaseActivityViewModel,
    val screen: @Composable (BaseActivityViewModel) -> Unit,
) {
    var isFinished = false
}
