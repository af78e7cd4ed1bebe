/*
 * Draws a scrollable, translucent 200dp side panel of camera, physics-bounds, stereo,
 * visual-effect and action controls for an EditModeUiState. Each control reads its shown value
 * from a property of that state and, when used, calls an update, adjust, toggle or action method
 * on the same object, so the panel keeps no values of its own apart from its scroll position.
 * Stereo options and the two intensity sliders appear only while their flag is on. The private
 * composables at the end are layout helpers that take plain values and callbacks.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.panels

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.components.MiniButton
import com.dalvirel.activityframework.tool.mot3d.ui.state.EditModeUiState

/**
 * Edit mode panel - contains all editable parameters.
 *
 * Organized into sections:
 * - Camera (Position, Orientation, FOV)
 * - Bounds (X, Y, Z range editing)
 * - Stereo 3D (Algorithm, IPD)
 * - Visual Effects (Shadows, AO, Reflections)
 * - Actions (Export, Import, Reset)
 */
@Composable
fun EditModePanel(
    editState: EditModeUiState,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Modifier order matters here: the caller's modifier comes first, the background is drawn
    // before padding so it covers the padded area, and verticalScroll comes last so the scrolled
    // content stays inside the 12dp inset.
    Column(
        modifier = modifier
            .fillMaxHeight()
            .width(200.dp)
            .background(
                Color.Black.copy(alpha = 0.7f),
                RoundedCornerShape(12.dp)
            )
            .padding(12.dp)
            .verticalScroll(rememberScrollState()),
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // Header
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                text = "Edit Mode",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold
            )
            // Clipping before background makes the tint and the click ripple circular. The touch
            // target is still the full 28dp box.
            Box(
                modifier = Modifier
                    .size(28.dp)
                    .clip(CircleShape)
                    .background(Color.White.copy(alpha = 0.1f))
                    .clickable { onClose() },
                contentAlignment = Alignment.Center
            ) {
                // The glyph is only a label; the click handler sits on the enclosing Box.
                Text("\u2715", color = Color.White, fontSize = 14.sp)
            }
        }

        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))

        // === CAMERA SECTION ===
        SectionHeader("Camera Position")
        // Camera position ranges differ per axis: X is -10..10, Y is -5..10 and Z is -15..15. With
        // %.1f, a value of 3.14 shows as "X: 3.1".
        SliderRow(
            label = "X",
            value = editState.cameraPosX,
            valueRange = -10f..10f,
            format = "%.1f",
            color = Color(0xFFE53935),
            onValueChange = { editState.updateCameraPosX(it) }
        )
        SliderRow(
            label = "Y",
            value = editState.cameraPosY,
            valueRange = -5f..10f,
            format = "%.1f",
            color = Color(0xFF43A047),
            onValueChange = { editState.updateCameraPosY(it) }
        )
        SliderRow(
            label = "Z",
            value = editState.cameraPosZ,
            valueRange = -15f..15f,
            format = "%.1f",
            color = Color(0xFF1E88E5),
            onValueChange = { editState.updateCameraPosZ(it) }
        )

        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        SectionHeader("Camera Orientation")
        // Yaw and pitch are in radians: yaw spans -π..π and pitch spans -π/2..π/2. At full right
        // the yaw label reads "3.14" and the pitch label reads "1.57".
        SliderRow(
            label = "Yaw",
            value = editState.cameraYaw,
            valueRange = -kotlin.math.PI.toFloat()..kotlin.math.PI.toFloat(),
            format = "%.2f",
            color = Color(0xFF00BCD4),
            onValueChange = { editState.updateCameraYaw(it) }
        )
        SliderRow(
            label = "Pitch",
            value = editState.cameraPitch,
            valueRange = -kotlin.math.PI.toFloat()/2f..kotlin.math.PI.toFloat()/2f,
            format = "%.2f",
            color = Color(0xFF00BCD4),
            onValueChange = { editState.updateCameraPitch(it) }
        )
        // FOV is in degrees from 30 to 120, rounded for display, so 72.6 shows as "73°".
        SliderRow(
            label = "FOV",
            value = editState.cameraFov,
            valueRange = 30f..120f,
            format = "%.0f\u00B0",
            color = Color(0xFF00BCD4),
            onValueChange = { editState.updateCameraFov(it) }
        )

        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        SectionHeader("Physics Bounds")

        // Fit to View button
        ChipToggle("Fit to View", true, Color(0xFFFFB300)) {
            // The chip is used as a one-shot button. Its selected flag is fixed at true, so it
            // always looks active, and each tap calls fitBoundsToViewport.
            editState.fitBoundsToViewport()
        }

        // Bounds editing UI
        val step = editState.boundsStepSize

        // The step is read once per composition, and all twelve bound buttons use that same value.
        // With a step of 0.25, pressing "-" on a min of -2.00 calls adjustBoundsMinX(-0.25).
        // Whether the result is clamped or kept below max is decided by the adjust methods.
        BoundsAdjustRow(
            axis = "X",
            min = editState.boundsMinX,
            max = editState.boundsMaxX,
            color = Color(0xFFE53935),
            onMinDecrease = { editState.adjustBoundsMinX(-step) },
            onMinIncrease = { editState.adjustBoundsMinX(step) },
            onMaxDecrease = { editState.adjustBoundsMaxX(-step) },
            onMaxIncrease = { editState.adjustBoundsMaxX(step) }
        )

        BoundsAdjustRow(
            axis = "Y",
            min = editState.boundsMinY,
            max = editState.boundsMaxY,
            color = Color(0xFF43A047),
            onMinDecrease = { editState.adjustBoundsMinY(-step) },
            onMinIncrease = { editState.adjustBoundsMinY(step) },
            onMaxDecrease = { editState.adjustBoundsMaxY(-step) },
            onMaxIncrease = { editState.adjustBoundsMaxY(step) }
        )

        BoundsAdjustRow(
            axis = "Z",
            min = editState.boundsMinZ,
            max = editState.boundsMaxZ,
            color = Color(0xFF1E88E5),
            onMinDecrease = { editState.adjustBoundsMinZ(-step) },
            onMinIncrease = { editState.adjustBoundsMinZ(step) },
            onMaxDecrease = { editState.adjustBoundsMaxZ(-step) },
            onMaxIncrease = { editState.adjustBoundsMaxZ(step) }
        )

        // Step size indicator
        Text(
            text = "Step: ${"%.2f".format(step)}m",
            color = Color.Gray,
            fontSize = 10.sp
        )

        // === STEREO 3D SECTION ===
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        // The 3D chip flips stereoEnabled. The algorithm chips and the IPD slider below are
        // composed only while it is true.
        SectionHeader("Stereo 3D")
        ChipToggle("3D Mode", editState.stereoEnabled, Color(0xFFE91E63)) {
            editState.toggleStereo()
        }
        if (editState.stereoEnabled) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Algorithms are matched by exact lowercase strings. If stereoAlgorithm holds any
                // other value, neither chip appears selected until one is tapped.
                ChipToggle("Dubois", editState.stereoAlgorithm == "dubois", Color(0xFF3F51B5)) {
                    editState.updateStereoAlgorithm("dubois")
                }
                ChipToggle("Simple", editState.stereoAlgorithm == "simple", Color(0xFF607D8B)) {
                    editState.updateStereoAlgorithm("simple")
                }
            }
            // ipd is nullable. When it is null, the slider and label show 0.065 m, but nothing is
            // written to the state until the user drags. The range runs from 0.01 to 0.2 m.
            SliderRow(
                label = "IPD",
                value = editState.ipd ?: 0.065f,
                valueRange = 0.01f..0.2f,
                format = "%.3fm",
                color = Color(0xFF9C27B0),
                onValueChange = { editState.updateIPD(it) }
            )
        }

        // === VISUAL EFFECTS SECTION ===
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        SectionHeader("Visual Effects")

        // Shadows
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // The negation is evaluated when the chip is tapped, so it reads the state's current
            // flag, not a copy from composition.
            ChipToggle("Shadow", editState.shadowsEnabled, Color(0xFF607D8B)) {
                editState.updateShadowsEnabled(!editState.shadowsEnabled)
            }
            // Softness is a simple on/off flag here, independent of whether shadows are enabled.
            ChipToggle("Soft", editState.shadowSoftness, Color(0xFF9C27B0)) {
                editState.updateShadowSoftness(!editState.shadowSoftness)
            }
        }
        if (editState.shadowsEnabled) {
            // The state stores intensity as a 0..1 fraction, and the slider works in percent. A
            // value of 0.35 shows as "35%", and dragging to 80 calls updateShadowIntensity(0.8).
            // The "%%" prints a literal percent sign.
            SliderRow(
                label = "Intensity",
                value = editState.shadowIntensity * 100f,
                valueRange = 0f..100f,
                format = "%.0f%%",
                color = Color(0xFF607D8B),
                onValueChange = { editState.updateShadowIntensity(it / 100f) }
            )
        }

        // Ambient Occlusion
        Spacer(Modifier.height(4.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.Top
        ) {
            // AO and Skybox share a row only for layout; each toggles its own flag.
            ChipToggle("AO", editState.aoEnabled, Color(0xFF8D6E63)) {
                editState.updateAoEnabled(!editState.aoEnabled)
            }
            ChipToggle("Skybox", editState.showSkybox, Color(0xFF78909C)) {
                editState.updateShowSkybox(!editState.showSkybox)
            }
        }

        // Logo sits on its own line, outside the row above.
        ChipToggle("Logo", editState.showLogo, Color(0xFF78909C)) {
            editState.updateShowLogo(!editState.showLogo)
        }

        // Reflections
        Spacer(Modifier.height(4.dp))
        Text("Reflections", color = Color.White, fontSize = 12.sp)
        // While this chip is on, the reflection intensity slider below is shown.
        ChipToggle("Floor", editState.reflectionsEnabled, Color(0xFF42A5F5)) {
            editState.updateReflectionsEnabled(!editState.reflectionsEnabled)
        }
        if (editState.reflectionsEnabled) {
            // This uses the same percent-to-fraction scaling as shadow intensity: 100 on the
            // slider becomes 1.0 in the state.
            SliderRow(
                label = "Intensity",
                value = editState.reflectionIntensity * 100f,
                valueRange = 0f..100f,
                format = "%.0f%%",
                color = Color(0xFF42A5F5),
                onValueChange = { editState.updateReflectionIntensity(it / 100f) }
            )
        }

        // === ACTIONS SECTION ===
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        SectionHeader("Actions")

        // Like Fit to View, these chips act as always-selected buttons. Export calls exportConfig
        // directly, and Import only asks the state to show its dialog.
        ChipToggle("Export JSON", true, Color(0xFF4CAF50)) {
            editState.exportConfig()
        }
        ChipToggle("Import JSON", true, Color(0xFF2196F3)) {
            editState.showImportDialog()
        }
        // Reset calls editState.reset() at once; the panel shows no confirmation step.
        ChipToggle("Reset", true, Color(0xFFF44336)) {
            editState.reset()
        }

        // Bottom padding
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * This gives section titles a uniform style: white, 13sp, medium weight.
 */
@Composable
private fun SectionHeader(title: String) {
    Text(
        text = title,
        color = Color.White,
        fontSize = 13.sp,
        fontWeight = FontWeight.Medium
    )
}

/**
 * This places a gray "label: value" caption above a horizontal row of caller-supplied controls.
 * Unlike SliderRow, the value arrives already formatted as text.
 */
@Composable
private fun ParameterRow(
    label: String,
    value: String,
    color: Color,
    content: @Composable () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(
            text = "$label: $value",
            color = Color.Gray,
            fontSize = 11.sp
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            content()
        }
    }
}

/**
 * The caption formats the value with String.format, which uses the default locale, so some locales
 * show a comma decimal separator. The Slider reports every intermediate value while dragging, and
 * each one is passed straight to onValueChange. The thumb takes the axis color, and the active
 * track uses the same color at 70% alpha.
 */
@Composable
private fun SliderRow(
    label: String,
    value: Float,
    valueRange: ClosedFloatingPointRange<Float>,
    format: String,
    color: Color,
    onValueChange: (Float) -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        Text(
            text = "$label: ${String.format(format, value)}",
            color = Color.Gray,
            fontSize = 11.sp
        )
        Slider(
            value = value,
            onValueChange = onValueChange,
            valueRange = valueRange,
            modifier = Modifier.width(160.dp).height(24.dp),
            colors = SliderDefaults.colors(
                thumbColor = color,
                activeTrackColor = color.copy(alpha = 0.7f),
                inactiveTrackColor = Color.DarkGray
            )
        )
    }
}

/**
 * This shows one axis's min and max bounds, each between "-" and "+" MiniButtons. The row only
 * displays values and forwards taps; the step size and any limits come from the caller's lambdas.
 */
@Composable
private fun BoundsAdjustRow(
    axis: String,
    min: Float,
    max: Float,
    color: Color,
    onMinDecrease: () -> Unit,
    onMinIncrease: () -> Unit,
    onMaxDecrease: () -> Unit,
    onMaxIncrease: () -> Unit
) {
    Column(
        horizontalAlignment = Alignment.CenterHorizontally,
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        // The axis letter is drawn in the same color as its buttons, matching the X/Y/Z colors
        // used by the camera sliders.
        Text(
            text = axis,
            color = color,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold
        )
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A fixed 28dp label width keeps the Min and Max rows' buttons aligned with each
            // other.
            Text("Min:", color = Color.Gray, fontSize = 10.sp, modifier = Modifier.width(28.dp))
            MiniButton("-", color, onMinDecrease)
            // A fixed 48dp centered field keeps the "+" button from shifting as the number of
            // digits changes, for example from "9.75" to "-10.00".
            Text(
                text = String.format("%.2f", min),
                color = Color.White,
                fontSize = 11.sp,
                modifier = Modifier.width(48.dp),
                textAlign = TextAlign.Center
            )
            MiniButton("+", color, onMinIncrease)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Max:", color = Color.Gray, fontSize = 10.sp, modifier = Modifier.width(28.dp))
            MiniButton("-", color, onMaxDecrease)
            Text(
                text = String.format("%.2f", max),
                color = Color.White,
                fontSize = 11.sp,
                modifier = Modifier.width(48.dp),
                textAlign = TextAlign.Center
            )
            MiniButton("+", color, onMaxIncrease)
        }
    }
}

/**
 * This lays out a label and an ON/OFF chip across the full width. The label turns gray while the
 * option is off.
 */
@Composable
private fun ToggleRow(
    label: String,
    enabled: Boolean,
    color: Color,
    onToggle: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(
            text = label,
            color = if (enabled) Color.White else Color.Gray,
            fontSize = 12.sp
        )
        // onToggle receives the opposite of the enabled value from the last composition, so the
        // caller gets the requested new state rather than having to negate it.
        ChipToggle(if (enabled) "ON" else "OFF", enabled, color) {
            onToggle(!enabled)
        }
    }
}
