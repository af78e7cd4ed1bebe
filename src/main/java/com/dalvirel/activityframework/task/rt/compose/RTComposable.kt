/*
 * Picks which RT task screen to show from the view model's screen state and places it on a
 * full-size surface with the theme background. The hand-choice and ready screens pass user actions
 * to goToNextScreen. The countdown and game screens get the view model itself. The completion
 * callback is given to the view model once, on first composition.
 */
package com.dalvirel.activityframework.task.rt.compose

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

@Composable
fun RTComposable(
    rtViewModel: RTViewModel = koinViewModel(),
    onTestComplete: (GenericTaskStats) -> Unit,
) {
    // Collecting this as state means each new screenState value recomposes the when below and
    // swaps the screen shown.
    val screenState by rtViewModel.screenState.collectAsState()

    // Set the callback once when the composable is first launched
    LaunchedEffect(Unit) {
        // Keyed on Unit, so a different onTestComplete passed on a later recomposition is never
        // forwarded.
        rtViewModel.setOnTestCompleteCallback(onTestComplete)
    }

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        when (screenState) {
            RTScreenState.CHOOSE_DOMINANT_HAND -> {
                RTChooseDominantHand(rtViewModel, onHandSelected = { rtViewModel.goToNextScreen() })
            }

            RTScreenState.PRACTICE_READY -> {
                // Called directly in the composition body, so it runs again each time this branch
                // recomposes, not only once on entering the state.
                rtViewModel.debugReportOnPracticeReady()
                RTPracticeReadyScreen(
                    onDoubleTap = { rtViewModel.goToNextScreen() },
                )
            }

            RTScreenState.PRACTICE_COUNTDOWN -> {
                RTCountdownScreen(rtViewModel)
            }

            RTScreenState.PRACTICE -> {
                RTGameScreen(rtViewModel)
                rtViewModel.debugReportOnRoundStart()
            }

            RTScreenState.TEST_READY -> {
                rtViewModel.debugReportOnTestReady()
                RTTestReadyScreen(
                    onNextScreen = { rtViewModel.goToNextScreen() },
                )
            }

            RTScreenState.TEST_COUNTDOWN -> {
                RTCountdownScreen(rtViewModel)
            }

            RTScreenState.TEST -> {
                RTGameScreen(rtViewModel)
                rtViewModel.debugReportOnRoundStart()
            }
        }
    }
}
