/*
 * Renders shadow settings: a row holding a shadow on/off chip and a softness chip, then an
 * intensity slider that appears only while shadows are enabled. The softness chip stays visible
 * and clickable even when shadows are off. The slider comes after the Row rather than inside it,
 * so the caller's layout places it. Every change goes out through the caller's callbacks, and
 * nothing is stored here.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider

/**
 * In this parameter list the intensity pair sits between shadowsEnabled and its callback, so
 * callers passing arguments by position must follow this exact order.
 */
@Composable
fun VisualsSectionShadowControls(
    shadowsEnabled: Boolean,
    shadowIntensity: Float,
    onShadowIntensityChange: (Float) -> Unit,
    onShadowsEnabledChange: (Boolean) -> Unit,
    shadowSoftness: Boolean,
    onShadowSoftnessChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        ChipToggle(
            label = "Shadow",
            active = shadowsEnabled,
            activeColor = Color(0xFF607D8B),
            onClick = { onShadowsEnabledChange(!shadowsEnabled) }
        )
        ChipToggle(
            label = "Soft",
            active = shadowSoftness,
            activeColor = Color(0xFF9C27B0),
            onClick = { onShadowSoftnessChange(!shadowSoftness) }
        )
    }

    // For example, an intensity of 0.8 shows as 80%, and moving the slider to 25 reports 0.25.
    if (shadowsEnabled) {
        // The slider works in percent, the intensity itself in 0..1.
        LabeledSlider(
            label = "Intensity",
            value = shadowIntensity * 100f,
            valueRange = 0f..100f,
            format = "%.0f%%",
            accentColor = Color(0xFF607D8B),
            onValueChange = { onShadowIntensityChange(it / 100f) }
        )
    }
}
