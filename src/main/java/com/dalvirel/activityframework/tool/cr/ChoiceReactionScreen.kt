package com.dalvirel.activityframework.tool.cr

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import com.dalvirel.activityframework.tool.compose.ui.UiTarget
import com.dalvirel.activityframework.tool.compose.ui.pixel2vdp
import com.dalvirel.activityframework.tool.compose.ui.vdp

@Composable
fun ChoiceReactionScreen(viewModel: ChoiceReactionViewModel) {
    // Each new uiState value recomposes the screen.
    val state by viewModel.uiState.collectAsState()

    val dims = viewModel.dimensions

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.TopStart) {
        // --- DEBUG VISUALS ---

        if (viewModel.isDebugMode) {
            // The inner geometric radius (gray circle)
            val visibleRadius = dims.GEOMETRIC_INNER_RADIUS.vdp
            Canvas(modifier = Modifier.matchParentSize()) {
                drawCircle(
                    color = Color.Gray.copy(alpha = 0.73f), style = Stroke(width = 3f), radius = visibleRadius.toPx(), // Convert VDP to Pixels for Canvas
                    center = this.center // Center of the canvas is the center of the screen
                )
            }
        }

        // --- ACTUAL GAME CONTENT ---
        val p2vdp = pixel2vdp

        // Virtual screen size in VDP.
        val width = dims.WIDTH.vdp
        val height = dims.HEIGHT.vdp
        // The box is sized to the virtual screen and centered, so target positions and tap offsets
        // share its top-left origin.
        Box(
            modifier = Modifier
                .size(width, height)
                .align(Alignment.Center)
                .pointerInput(p2vdp) {
                    // onPress fires on press-down, before a tap completes, and the offset is in
                    // pixels from this box's top-left corner; multiplying by p2vdp turns it into
                    // virtual units for the view model.
                    detectTapGestures(onPress = { offset ->
                        viewModel.onBackgroundTap(offset * p2vdp)
                    })
                },
            contentAlignment = Alignment.TopStart){
            // key(target.id) ties each target's composition state to its id, so adding, removing
            // or reordering targets never hands one target's state to another.
            state.targets.forEach { target ->
                key(target.id) {
                    // Pass the target to the composable.
                    // Even though it is drawn at absolute coordinates,
                    // it is centered on the canvas which is centered on the screen.
                    UiTarget(
                        target = target, onTargetClicked = { viewModel.onHitTarget(target.id, it) }, showAsset = target.isVisible
                    )
                }
            }
        }
    }
}
