/*
 * Shows a floor-reflection chip toggle and, only while reflections are on, a percent slider for
 * their intensity. It emits both elements without a layout of its own, so the calling layout
 * decides how they are arranged. It only reports the flipped flag and the rescaled intensity to
 * the caller.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color

import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider

@Composable
fun VisualsSectionReflectionControls(
    reflectionsEnabled: Boolean,
    onReflectionsEnabledChange: (Boolean) -> Unit,
    reflectionIntensity: Float,
    onReflectionIntensityChange: (Float) -> Unit
) {
    ChipToggle(
        label = "Floor",
        active = reflectionsEnabled,
        activeColor = Color(0xFF42A5F5),
        onClick = { onReflectionsEnabledChange(!reflectionsEnabled) }
    )

    // Turning reflections off removes the slider but leaves the stored intensity unchanged. For
    // example, 0.35 shows as 35%, and dragging to 60 reports 0.6.
    if (reflectionsEnabled) {
        // The slider works in percent, the intensity itself in 0..1.
        LabeledSlider(
            label = "Intensity",
            value = reflectionIntensity * 100f,
            valueRange = 0f..100f,
            format = "%.0f%%",
            accentColor = Color(0xFF42A5F5),
            onValueChange = { onReflectionIntensityChange(it / 100f) }
        )
    }
}
