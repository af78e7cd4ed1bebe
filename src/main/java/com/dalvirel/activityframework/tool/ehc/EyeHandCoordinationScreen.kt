/*
 * Renders the eye-hand coordination game screen and redraws it whenever the view model emits a new
 * UI state. A play area of fixed virtual size sits in the centre of the screen and draws each
 * target. A tap on a target goes to onHitTarget with that target's id. A tap on empty space is
 * converted from pixels to virtual dp and goes to onBackgroundTap. While remainingSecs is null, a
 * "Complete" button at the bottom lets the user end the game, and its virtual bounds are reported
 * through updateExcludedArea.
 */
package com.dalvirel.activityframework.tool.ehc

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInput
import com.dalvirel.activityframework.tool.compose.ExcludedAreaType
import com.dalvirel.activityframework.tool.compose.ui.UiTarget
import com.dalvirel.activityframework.tool.compose.ui.onVirtuallyPositioned
import com.dalvirel.activityframework.tool.compose.ui.pixel2vdp
import com.dalvirel.activityframework.tool.compose.ui.vdp
import com.dalvirel.activityframework.tool.compose.ui.vsp

/**
 * Main game screen
 */
@Composable
fun EyeHandCoordinationScreen(viewModel: EyeHandCoordinationViewModel) {

    val uiState by viewModel.uiState.collectAsState()
    val dimens = viewModel.dimensions

    Box(modifier = Modifier.fillMaxSize()) {
        // The debug ring is drawn first, so it sits beneath the play area and the button; the
        // canvas fills the outer box, so its centre matches the centred play area.
        if (viewModel.isDebugMode) {
            val debugInnerRadiusVdp = dimens.GEOMETRIC_INNER_RADIUS.vdp
            Canvas(modifier = Modifier.matchParentSize()) {
                // The stroke width of 3f is in raw pixels, while the radius goes through vdp.
                drawCircle(
                    color = Color.Gray.copy(alpha = 0.73f),
                    radius = debugInnerRadiusVdp.toPx(),
                    center = center,
                    style = Stroke(width = 3f)
                )
            }
        }

        // Read during composition so the tap handler can use it. Because pointerInput is keyed on
        // this value, the handler is restarted whenever it changes.
        val p2vdp = pixel2vdp

        // The width and height come from the view model's dimensions in virtual dp, so tap offsets
        // are local to this box, not to the screen.
        Box(modifier = Modifier
            .size(
                dimens.WIDTH.vdp,
                dimens.HEIGHT.vdp
            )
            .align(androidx.compose.ui.Alignment.Center)
            .pointerInput(p2vdp) {
            detectTapGestures(onTap = { coordinates ->
                // Tap position is reported in pixels; convert it to virtual dp
                viewModel.onBackgroundTap(coordinates * p2vdp)
            })
        }) {
            uiState.targets.forEach { target ->
                key(target.id) {
                    UiTarget(
                        target = target,
                        onTargetClicked = { position ->
                            viewModel.onHitTarget(target.id, position)
                        },
                    )
                }
            }
        }

        // The finish button is composed only while remainingSecs is null and disappears whenever a
        // countdown value is present.
        if (uiState.remainingSecs == null) {
            Box(
                modifier = Modifier
                    .align(androidx.compose.ui.Alignment.BottomCenter)
                    .background(Color.Gray)
                    .clickable { viewModel.finishGameByUser() }
                    .padding(horizontal = 55.vdp, vertical = 21.vdp)
                    .onVirtuallyPositioned { rect ->
                        viewModel.updateExcludedArea(ExcludedAreaType.OTHER, rect)
                    },
                contentAlignment = androidx.compose.ui.Alignment.Center
            ) {
                Text(
                    text = "Complete",
                    color = Color.White,
                    fontSize = 22.vsp
                )
            }
        }
    }
}
