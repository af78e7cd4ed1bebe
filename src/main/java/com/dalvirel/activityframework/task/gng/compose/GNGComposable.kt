/*
 * Shows one GNG task screen at a time, picked by the view model's screenState flow, and hands the
 * caller's completion handler to the view model. Every screen works on the same model, so when the
 * model changes state, the next recomposition switches the view.
 */
package com.dalvirel.activityframework.task.gng.compose

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import com.dalvirel.activityframework.task.GenericTaskStats
import org.koin.androidx.compose.koinViewModel

@Composable fun GNGComposable(
    model: GNGViewModel = koinViewModel(),
    onTestComplete: (GenericTaskStats) -> Unit){
    val screenState by model.screenState.collectAsState()
    // Keyed on Unit, so the callback is registered once when this composable enters composition,
    // not on every recomposition.
    LaunchedEffect(Unit) {
        model.setOnTestCompleteCallback(onTestComplete)
    }
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        when(screenState) {
            ScreenState.INITIAL -> GNGInitialScreen(onDoubleTap = model::onDoubleTapToStart)
            ScreenState.PRACTICE_COUNTDOWN,
            ScreenState.TEST_COUNTDOWN -> GNGCountdownScreen(gngViewModel = model)
            ScreenState.PRACTICE,
            ScreenState.TEST -> GNGGameScreen(gngViewModel = model)
            ScreenState.TEST_READY -> GNGTestReadyScreen(onDoubleTap = model::onDoubleTapToStart)
        }
    }

}
