/*
 * Builds the slider panel for the bouncing-balls mode. Each slider shows a value read from the
 * state object and passes every change back to that object's matching update function. The two
 * count sliders round the float to an Int before passing it on. The Targets slider takes its upper
 * end from state.maxTargets, so its range follows the state.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider
import kotlin.math.roundToInt

/**
 * Bouncing balls editor section. Binds the sliders to [BouncingEditorState], whose update
 * functions clamp each value and rebuild the physics.
 */
@Composable
fun BouncingEditorSection(
    state: BouncingEditorState,
    modifier: Modifier = Modifier
) {
    // The same accent is passed to the section header and to every slider, so they share one
    // colour.
    val accent = Color(0xFFFF9800)
    CollapsibleSection("Bouncing Balls", false, accent, modifier) {
        // The slider moves in floats, so roundToInt turns a position of 7.6 into 8 balls.
        LabeledSlider("Balls", state.ballCount.toFloat(), 2f..20f, "%.0f", accent) {
            state.updateBallCount(it.roundToInt())
        }
        // The top of the range is read from maxTargets on each recomposition, so it can shrink or
        // grow while the panel is open.
        LabeledSlider("Targets", state.targetCount.toFloat(), 1f..state.maxTargets.toFloat(), "%.0f", accent) {
            state.updateTargetCount(it.roundToInt())
        }
        // These sliders pass their float straight to the update function by reference, with no
        // rounding.
        LabeledSlider("Radius", state.ballRadius, 0.01f..0.15f, "%.3f m", accent, onValueChange = state::updateBallRadius)
        LabeledSlider("Speed", state.speed, 0.2f..5f, "%.1f u/s", accent, onValueChange = state::updateSpeed)
        LabeledSlider("Gravity", state.gravity, 0f..5f, "%.1f", accent, onValueChange = state::updateGravity)
        LabeledSlider("Ramp Up", state.rampUpDuration, 0f..3f, "%.1f s", accent, onValueChange = state::updateRampUpDuration)
        LabeledSlider("Ramp Down", state.rampDownDuration, 0f..3f, "%.1f s", accent, onValueChange = state::updateRampDownDuration)
    }
}
