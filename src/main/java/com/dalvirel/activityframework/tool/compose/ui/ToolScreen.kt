/*
 * ToolUi runs an activity session on screen: it creates a ToolViewModel from the run config,
 * starts it when first composed, clears it on disposal, and shows content once AssetLoaderScreen
 * has the assets. It collects the coordinator's toolState and switches on its phase to show the
 * preview, countdown, running activities with score board and pause button, or the pause menu. The
 * measured layouts of the pause button and score area are kept in local state and handed to
 * MultiActivityScreen. A launched effect raises a low-targets alarm at most once per run in
 * multi-activity count-based runs. ScoreBoard turns the run data into a time or count element and
 * lays out a one- or two-score area.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.backgroundAssetOrDefault
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.compose.ActivityRunData
import com.dalvirel.activityframework.tool.compose.DisplayPhase
import com.dalvirel.activityframework.tool.compose.ToolState
import com.dalvirel.activityframework.tool.compose.ToolViewModel

@Composable
fun ToolUi(toolRunConfig: ToolRunConfig) {

    val assets = remember { toolRunConfig.activitySettings.assets }
    val activitySettings = remember { toolRunConfig.activitySettings }

    // The coordinator is remembered, so it lives as long as ToolUi stays in composition; the
    // DisposableEffect keyed on it calls onClear when ToolUi leaves composition.
    val coordinator = remember { ToolViewModel(toolRunConfig) }

    LaunchedEffect(Unit) {
        coordinator.start()
    }
    DisposableEffect(coordinator) {
        onDispose {
            coordinator.onClear()
        }
    }

    Box(Modifier.fillMaxSize().background(Color.Black), Alignment.TopStart) {

        // A failed asset load does not retry; it reports GAME_CANCELLED through the optional
        // callback, and nothing is sent when the callback is null.
        AssetLoaderScreen(assets,
            onRetry = {
                toolRunConfig.callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED, "A problem was detected while loading the " +
                        "activity settings' assets."))
            },
            content = { VirtualScreenBox { //content to show
                // Background image
                BackgroundLayer(activitySettings.backgroundAssetOrDefault)


                Box(Modifier.fillMaxSize(),
                    contentAlignment = Alignment.TopStart) {

                    val toolStateValue = coordinator.toolState.collectAsState()
                    // Holds the pause button's measured position, set from its
                    // onGloballyPositioned; it stays at the default LayoutData until the first
                    // layout pass.
                    var activityLayout by remember{ mutableStateOf(LayoutData()) }
                    var scoreAreaLayout by remember { mutableStateOf(LayoutData()) }
                    // Running and Paused share this one lambda, so both show the same board; more
                    // than one activity selects the two-score layout.
                    val scoreBoard = @Composable { ScoreBoard(coordinator.activityList.size > 1,
                        toolStateValue.value,
                        Modifier.align(Alignment.TopCenter).padding(top = 13.vdp)) { layout -> scoreAreaLayout = layout} }

                    when (val phase = toolStateValue.value.phase) {
                        DisplayPhase.NotStarted -> {}
                        is DisplayPhase.Preview -> {
                            // A continue action is passed only when the phase asks for it;
                            // otherwise previewScreen gets null.
                            val onContinue: (() -> Unit)? =
                                if (phase.showContinue) {
                                    { coordinator.onPresentationContinue() }
                                } else null
                            coordinator.previewScreen(onContinue)
                        }
                        is DisplayPhase.Countdown -> CountDownScreen(phase.count)
                        DisplayPhase.Running -> {
                            MultiActivityScreen(coordinator.activityList,
                                activityLayout,
                                scoreAreaLayout)
                            scoreBoard()
                            PauseButton(Modifier.align(Alignment.TopEnd)
                                .padding(top = 13.vdp, end = 13.vdp)
                                .size(38.vdp)
                                .onGloballyPositioned { layoutCoordinates -> activityLayout = layoutCoordinates.toLayoutData() },
                                onClick = { coordinator.pause() })
                        }
                        DisplayPhase.Paused -> {
                            PauseScreen(){ btn ->
                                when(btn){
                                    ButtonType.RESUME -> coordinator.resume()
                                    // Restart calls start again, the same call made when the
                                    // screen first appears.
                                    ButtonType.RESTART -> coordinator.start()
                                    ButtonType.MAIN_MENU -> coordinator.cancel()
                                }}
                            scoreBoard()
                        }
                    }

                    // Fires the alarm once, when fewer than 20% of all targets are still pending.
                    val alarmTriggered = remember { mutableStateOf(false) }

                    // Keyed on phase and runData, so the check runs again whenever either value
                    // changes.
                    LaunchedEffect(toolStateValue.value.phase, toolStateValue.value.runData) {
                        val multi = coordinator.activityList.size
                        if (!alarmTriggered.value &&
                            multi > 1 &&
                            toolStateValue.value.phase == DisplayPhase.Running &&
                            toolStateValue.value.runData is ActivityRunData.CountBased) {
                            // Example: total 10 with 2 activities gives 20 targets, and the
                            // threshold is 20 * 20 / 100 = 4, so pending sums of 3 or less fire
                            // the alarm; integer division rounds down, so total 7 gives 14 * 20 /
                            // 100 = 2.
                            val total = toolStateValue.value.total * multi
                            val fired = toolStateValue.value.pending.sum()
                            if (fired < (total * 20 / 100)) {
                                coordinator.onLowTargetsAlarm()
                                alarmTriggered.value = true
                            }
                        }
                        // The flag is cleared once the phase is neither Running nor Paused, so a
                        // later run can fire the alarm again.
                        if(alarmTriggered.value && toolStateValue.value.phase != DisplayPhase.Running && toolStateValue.value.phase != DisplayPhase.Paused) alarmTriggered.value = false
                    }
                }
            } })
    }
}

@Composable
fun ScoreBoard(
    multiActivity: Boolean,
    state: ToolState,
    modifier: Modifier,
    onLayout: (LayoutData) -> Unit
) {
    // In a multi-activity count run, pending [3, 5] yields Count(3, 5, '|'); a single activity
    // with total 10 yields Count(3, 10, '/').
    val scoreElement = when(state.runData) {
        is ActivityRunData.TimeBased ->
            ScoreElement.Time(state.seconds)
        is ActivityRunData.CountBased ->
            ScoreElement.Count(state.pending[0],
                if (multiActivity) state.pending[1] else state.total,
                if (multiActivity) '|' else '/')
        else -> ScoreElement.Misc("")
    }

    // The two-score area reports its layout through its own callback, while the one-score area is
    // measured on its modifier; score[1] is read only when there are several activities.
    if (multiActivity){
        ScoreAreaWithMeter(state.score[0],
            state.score[1],
            scoreElement,
            modifier) { layout -> onLayout(layout) }
    }else ScoreAreaOnePlayer(state.score[0],
        scoreElement,
        modifier.onGloballyPositioned { layoutCoordinates -> onLayout(layoutCoordinates.toLayoutData()) })
}
