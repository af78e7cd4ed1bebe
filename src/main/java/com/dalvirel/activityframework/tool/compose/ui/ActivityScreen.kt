/*
 * Lays out several activities side by side, each inside its own virtual screen, showing either the
 * activity's screen or a completion screen with its score. For each activity, the shared pause
 * button and score area layouts are converted to that activity's virtual screen coordinates and
 * reported to its view model as excluded areas. Each view model's baseUiState picks between the
 * live screen and the finished screen. Neighbouring activities are split by a three-line divider,
 * and debug mode outlines each virtual screen's bounds.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.final_score
import com.dalvirel.activityframework.generated.resources.game_completed
import com.dalvirel.activityframework.tool.compose.ActivityComponent
import com.dalvirel.activityframework.tool.compose.ExcludedAreaType
import com.dalvirel.activityframework.util.OutlinedText
import org.jetbrains.compose.resources.stringResource

/**
 * Both layout data values are shared by every activity, so each one is told about the same pause
 * button and score area, converted through its own scale and origin.
 */
@Composable
fun MultiActivityScreen(
    activityList: List<ActivityComponent>,
    pauseButtonLayoutData: LayoutData,
    scoreAreaLayoutData: LayoutData,
) {
    Row(
        modifier = Modifier.fillMaxSize(),
        horizontalArrangement = Arrangement.SpaceEvenly,
        verticalAlignment = Alignment.Top
    ) {
        // Each activity has weight 1f, so after the fixed-width dividers are placed, the rest of
        // the row is split equally; with two activities and one 4.5 vdp divider, each gets half of
        // the remaining width.
        activityList.forEach { activityComponent ->
            Box(
                contentAlignment = Alignment.TopStart,
                modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight()
            ) {
                VirtualScreenBox(activityComponent.viewModel.dimensions) {
                    // Reports a laid-out area to the view model in virtual screen coordinates, once it has a size
                    fun updateExcludedArea(
                        component: ActivityComponent,
                        scale: Float,
                        origin: Offset,
                        density: Density,
                        data: LayoutData,
                        type: ExcludedAreaType
                    ) {
                        // A zero or negative width or height skips the report, so no empty rect
                        // reaches the view model; the effect runs again when the layout data
                        // changes.
                        if (data.size.width > 0 && data.size.height > 0) {
                            val rect = data.toVscRect(scale, origin, density)
                            component.viewModel.updateExcludedArea(type, rect)
                        }
                    }

                    // These are read during composition and captured by the effects below; they are
                    // also the effects' keys, so a change reports the areas again.
                    val scale = LocalVirtualScreenScale.current
                    val origin = LocalVirtualScreenOrigin.current
                    val density = LocalDensity.current

                    // Running inside an effect reports the area after composition rather than
                    // during it, and a change to any key cancels this run and starts a new one.
                    LaunchedEffect(pauseButtonLayoutData, scale, origin, density) {
                        updateExcludedArea(
                            component = activityComponent,
                            scale = scale,
                            origin = origin,
                            density = density,
                            data = pauseButtonLayoutData,
                            type = ExcludedAreaType.PAUSE_BUTTON
                        )
                    }

                    LaunchedEffect(scoreAreaLayoutData, scale, origin, density) {
                        updateExcludedArea(
                            component = activityComponent,
                            scale = scale,
                            origin = origin,
                            density = density,
                            data = scoreAreaLayoutData,
                            type = ExcludedAreaType.SCORE_AREA
                        )
                    }

                    // Wraps the screen for the current activity
                    Box(
                        contentAlignment = Alignment.TopStart,
                        modifier = Modifier.fillMaxSize()
                    ) {
                        // Collecting as state recomposes this box on every new base UI state,
                        // which is how a change in isFinished swaps the two screens.
                        val state by activityComponent.viewModel.baseUiState.collectAsState()

                        // Once finished, the activity's own screen leaves composition, so any
                        // state it keeps in remember is dropped.
                        if (state.isFinished) {
                            ActivityFinishedScreen(
                                modifier = Modifier.fillMaxSize(),
                                score = state.score
                            )
                        } else {
                            activityComponent.screen(activityComponent.viewModel)
                        }

                        if (activityComponent.viewModel.isDebugMode) {
                            // Sized from the view model's WIDTH and HEIGHT in vdp and centred, so
                            // the outline marks the virtual screen's extent.
                            Box(
                                modifier = Modifier
                                    .size(
                                        width = activityComponent.viewModel.dimensions.WIDTH.vdp,
                                        height = activityComponent.viewModel.dimensions.HEIGHT.vdp
                                    )
                                    .align(Alignment.Center),
                                contentAlignment = Alignment.TopStart,
                            ) {
                                Canvas(modifier = Modifier.matchParentSize()) {
                                    // A stroke is centred on the rectangle's edge, so about half
                                    // of the 4 dp line falls outside the canvas.
                                    drawRect(
                                        color = Color.Black,
                                        style = Stroke(width = 4.dp.toPx()),
                                    )
                                }
                            }
                        }
                    }
                }
            }

            // Add a divider line after each activity except the last one
            if (activityComponent != activityList.last()) {
                // The check compares by equality, so any component equal to the last one also gets
                // no divider; an empty list never reaches last() because forEach does not run. The
                // divider is gray, black, gray, each 1.5 vdp, for 4.5 vdp in all.
                VerticalLine()
                VerticalLine(color = Color.Black)
                VerticalLine()
            }
        }
    }
}

/**
 * Fills the full height of its parent with a solid bar whose width is given in vdp.
 */
@Composable
fun VerticalLine(
    color: Color = Color.LightGray,
    width: Float = 1.5f
) {
    Box(
        modifier = Modifier
            .width(width.vdp)
            .fillMaxHeight()
            .background(color)
    )
}

@Composable
fun ActivityFinishedScreen(
    modifier: Modifier = Modifier,
    title: String? = null,
    score: Int? = null,
    fontSize: Float = 40f
) {
    // fillMaxSize is added after the caller's modifier, so the content always fills whatever space
    // that modifier leaves.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top
        ) {
            // A null title falls back to the game_completed string.
            OutlinedText(
                text = title ?: stringResource(Res.string.game_completed),
                size = fontSize,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )

            // A null score leaves out the score line; otherwise it is drawn at three quarters of
            // the title size, so the default 40 gives 30.
            score?.let {
                OutlinedText(
                    text = "${stringResource(Res.string.final_score)} $it",
                    size = fontSize * 0.75f,
                    modifier = Modifier.padding(top = 8.vdp),
                    fontWeight = FontWeight.Normal,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}
