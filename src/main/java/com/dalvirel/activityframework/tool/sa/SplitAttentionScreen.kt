/*
 * Renders a split-attention exercise screen from a view model. It collects the view model's UI
 * state and draws the peripheral targets and an optional central task inside a centered box sized
 * from the view model's dimensions. Taps on any target are forwarded to onHitTarget with that
 * target's id. When a central task exists, a progress ring fed by a separate progress flow is
 * drawn over it. In debug mode, gray reference circles are drawn at the three peripheral radii.
 */
package com.dalvirel.activityframework.tool.sa

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import com.dalvirel.activityframework.tool.compose.ui.UiTarget
import com.dalvirel.activityframework.tool.compose.ui.vdp

@Composable
fun SplitAttentionScreen(
    viewModel: SplitAttentionViewModel
) {

    // The screen recomposes on each new uiState emission, so target lists and visibility always
    // reflect the latest state.
    val uiState by viewModel.uiState.collectAsState()
    val dimensions = viewModel.dimensions

    Box(modifier = Modifier.fillMaxSize()) {

        // Debug circles (only in debug mode)
        if (viewModel.isDebugMode) {
            // The radii are converted to Dp here, outside the draw scope, and turned into pixels
            // with toPx inside it.
            val innerRadius = dimensions.PERIPHERAL_INNER_CIRCLE_RADIUS.vdp
            val midRadius = dimensions.PERIPHERAL_MID_CIRCLE_RADIUS.vdp
            val outerRadius = dimensions.PERIPHERAL_OUTER_CIRCLE_RADIUS.vdp
            Canvas(modifier = Modifier.matchParentSize()) {
                val circleColor = Color.Gray.copy(alpha = 0.73f)
                // The stroke width is in raw pixels, while the radii are converted through vdp.
                val strokeWidth = 3f
                // The canvas fills the full-screen box, so its center is the same point the target
                // container is centered on, and the debug rings share that center.
                val canvasCenter = center

                listOf(
                    innerRadius,
                    midRadius,
                    outerRadius
                ).forEach { radius ->
                    drawCircle(
                        color = circleColor,
                        radius = radius.toPx(),
                        center = canvasCenter,
                        style = Stroke(width = strokeWidth)
                    )
                }
            }
        }

        // Main container for targets
        Box(
            modifier = Modifier
                .size(
                    width = dimensions.WIDTH.vdp,
                    height = dimensions.HEIGHT.vdp
                )
                .align(Alignment.Center)
        ) {

            // Peripheral targets
            uiState.peripheralTargets.forEach { target ->
                key(target.id) {
                    // Keying by target id lets Compose keep each target's composition tied to its
                    // id when the list changes.
                    UiTarget(
                        target = target,
                        onTargetClicked = { viewModel.onHitTarget(target.id, it) },
                        showAsset = target.isVisible
                    )
                }
            }

            // Central task
            uiState.centralTask?.let { centralTask ->
                key(centralTask.id) {
                    UiTarget(
                        target = centralTask,
                        onTargetClicked = { viewModel.onHitTarget(centralTask.id, it) },
                        showAsset = centralTask.isVisible
                    )
                }
                // The progress flow is collected only inside this block, so it is observed only
                // while a central task exists.
                val progress by viewModel.centralTaskProgress.collectAsState()
                // The ring's diameter equals the central task's size, and the ring is centered in
                // the target container.
                CircularProgressIndicator(
                    progress = progress,
                    modifier = Modifier
                        .size(
                            size = (1f * centralTask.size).vdp
                        )
                        .align(Alignment.Center),
                    color = Color.Green,
                    strokeWidth = 3.vdp
                )
            }
        }
    }
}
