/*
 * Renders a collapsible editor panel of game settings as a stateless composable: every value
 * arrives as a parameter and every edit leaves through a callback, so the caller owns the state
 * and must pass back updated values for the display to change. Two camera rows show whether a
 * tracking or a query camera has been captured. They offer capture, and once a camera exists,
 * clear and jump-to actions. Below them, sliders set three phase durations and a base speed, and a
 * pair of buttons steps the reps per set. A private helper draws the small jump button that both
 * camera rows use.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.components.MiniButton
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.SubsectionGroup
import com.dalvirel.baseframework.model.mot3d.CameraState

@Composable
fun GameConfigSection(
    trackingCamera: CameraState?,
    onCaptureTrackingCamera: () -> Unit,
    onClearTrackingCamera: () -> Unit,
    onGoToTrackingCamera: () -> Unit,
    queryCamera: CameraState?,
    onCaptureQueryCamera: () -> Unit,
    onClearQueryCamera: () -> Unit,
    onGoToQueryCamera: () -> Unit,
    designationDuration: Float,
    trackingDuration: Float,
    feedbackDuration: Float,
    onDesignationDurationChange: (Float) -> Unit,
    onTrackingDurationChange: (Float) -> Unit,
    onFeedbackDurationChange: (Float) -> Unit,
    baseSpeed: Float,
    onBaseSpeedChange: (Float) -> Unit,
    baseSpeedRange: ClosedFloatingPointRange<Float> = 0.01f..5.0f,
    baseSpeedFormat: String = "%.2f",
    repsPerSet: Int,
    onRepsPerSetChange: (Int) -> Unit,
    modifier: Modifier = Modifier
) {
    CollapsibleSection("Game Config", false, Color(0xFF9C27B0), modifier) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Label + status
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // A null CameraState is the only "not captured" signal, so any non-null value gets
                // the check mark and green color, and null stays plain and gray.
                Text(
                    text = if (trackingCamera != null) "Track Cam ✓" else "Track Cam",
                    fontSize = 11.sp,
                    color = if (trackingCamera != null) Color(0xFF4CAF50) else Color.Gray
                )
                // Jumping needs a stored camera, so while trackingCamera is null the button is
                // left out entirely rather than shown disabled.
                if (trackingCamera != null) {
                    GoToCameraButton(onGoToTrackingCamera)
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // active is always false, so the chip works as a one-shot button rather than a
                // toggle.
                ChipToggle("Capture", active = false, activeColor = Color(0xFF2196F3), onClick = onCaptureTrackingCamera)
                // Clear appears only when there is something to clear, while Capture stays visible
                // so capture can be triggered again with a camera already stored.
                if (trackingCamera != null) {
                    ChipToggle("Clear", active = false, activeColor = Color(0xFFF44336), onClick = onClearTrackingCamera)
                }
            }
        }

        // Same layout and visibility rules as the tracking row, wired to the query camera's state
        // and callbacks instead.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Label + status
            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = if (queryCamera != null) "Query Cam ✓" else "Query Cam",
                    fontSize = 11.sp,
                    color = if (queryCamera != null) Color(0xFF4CAF50) else Color.Gray
                )
                if (queryCamera != null) {
                    GoToCameraButton(onGoToQueryCamera)
                }
            }

            Row(
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                ChipToggle("Capture", active = false, activeColor = Color(0xFF2196F3), onClick = onCaptureQueryCamera)
                if (queryCamera != null) {
                    ChipToggle("Clear", active = false, activeColor = Color(0xFFF44336), onClick = onClearQueryCamera)
                }
            }
        }

        // The three ranges are fixed here: designation and feedback span 1 to 5 seconds, and
        // tracking spans 3 to 15. The format shows one decimal with a seconds suffix, so 2.5
        // displays as "2.5 s".
        SubsectionGroup(title = "Phase Durations", accent = Color(0xFFE91E63)) {
            LabeledSlider("Designation", designationDuration, 1f..5f, format = "%.1f s", accentColor = Color(0xFFE91E63), onValueChange = onDesignationDurationChange)
            LabeledSlider("Tracking", trackingDuration, 3f..15f, format = "%.1f s", accentColor = Color(0xFFE91E63), onValueChange = onTrackingDurationChange)
            LabeledSlider("Feedback", feedbackDuration, 1f..5f, format = "%.1f s", accentColor = Color(0xFFE91E63), onValueChange = onFeedbackDurationChange)
        }

        SubsectionGroup(title = "Staircase Algorithm", accent = Color(0xFF9C27B0)) {
            // Unlike the duration sliders, the speed range and format come from parameters,
            // defaulting to 0.01 to 5.0 with two decimals, so 1.234 displays as "1.23".
            LabeledSlider("Base Speed", baseSpeed, baseSpeedRange, format = baseSpeedFormat, accentColor = Color(0xFF7B1FA2), onValueChange = onBaseSpeedChange)
            // Static hint text only: none of these multipliers is applied in this composable, so
            // it must be edited by hand if the speed rule changes.
            Text("100% → ×1.20  ≥75% → ×0.80  <75% → ×0.60", fontSize = 9.sp, color = Color.Gray)

            Spacer(modifier = Modifier.height(4.dp))

            Column(
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                Text("Reps per Set: $repsPerSet", fontSize = 11.sp, color = Color.Gray)
                Row(
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Each press requests a step of 5 from the current value, so 20 becomes 15 or
                    // 25. No bound is applied here, so minus at 5 requests 0 and then -5, and any
                    // limit is left to whoever handles the callback.
                    MiniButton("-", Color(0xFF7B1FA2), onClick = { onRepsPerSetChange(repsPerSet - 5) })
                    MiniButton("+", Color(0xFF7B1FA2), onClick = { onRepsPerSetChange(repsPerSet + 5) })
                }
            }
        }
    }
}

// Small square button that jumps the view to a captured camera.
@Composable
private fun GoToCameraButton(onClick: () -> Unit) {
    // Clicks go straight to the supplied callback, and the box holds no state of its own.
    Box(
        modifier = Modifier
            .size(22.dp)
            .background(Color(0xFF616161), RoundedCornerShape(4.dp))
            .clickable(onClick = onClick),
        contentAlignment = Alignment.Center
    ) {
        Text("⌖", fontSize = 13.sp, color = Color.White)
    }
}
