/*
 * Chooses which task screen to show from an activity type and makes the current screen density
 * available to it. A passed view model is used only if its type matches the chosen screen;
 * otherwise Koin supplies one. The density is offered through a composition local, so code below
 * can turn pixel floats into Dp without reading LocalDensity itself.
 */
package com.dalvirel.activityframework.task

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.compositionLocalOf
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.lifecycle.ViewModel

import com.dalvirel.activityframework.task.gng.compose.GNGComposable
import com.dalvirel.activityframework.task.gng.compose.GNGViewModel
import com.dalvirel.activityframework.task.rt.compose.RTComposable
import com.dalvirel.activityframework.task.rt.compose.RTViewModel
import com.dalvirel.baseframework.constant.ActivityType
import org.koin.androidx.compose.koinViewModel

/**
 * Reading this outside EvaluationActivityComposable's provider throws, because the default factory
 * calls error.
 */
val LocalDensityContext = compositionLocalOf<Density>{ error("No Density provided") }
fun Float.toDpEvalActivity(density: Density): Dp
{
    // Divides pixels by the density scale, so 300f at density 2.0 gives 150 dp.
    return Dp(this / density.density)
}

@Composable
fun Float.toDpEvalActivity(): Dp
{
    val density = LocalDensityContext.current
    return toDpEvalActivity(density)
}

@Composable
fun EvaluationActivityComposable(activityType: ActivityType, onTestComplete: (GenericTaskStats) -> Unit, viewModel: ViewModel? = null)
{
    CompositionLocalProvider(
        LocalDensityContext provides LocalDensity.current
    ) {
        when(activityType) {
            // A view model of the wrong type, or null, falls through to koinViewModel.
            ActivityType.GO_NO_GO -> GNGComposable(viewModel as? GNGViewModel ?: koinViewModel(), onTestComplete = onTestComplete)
            ActivityType.REACTION_TIME -> RTComposable(viewModel as? RTViewModel ?: koinViewModel(), onTestComplete = onTestComplete)
            else -> Text("Invalid activity type")
        }
    }

}
