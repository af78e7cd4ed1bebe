/*
 * Builds the orbital-objects panel of the editor: a row of layer tabs picks what is shown, with
 * tab 0 editing the global defaults and every other tab editing one layer's overrides. The panel
 * holds no state of its own. Every value arrives as a parameter and every edit leaves through a
 * callback, so the caller must feed changed values back before any control moves. Per-layer values
 * are nullable, where null means the layer inherits the global value. Inherited values are drawn
 * dimmed or without a Reset badge, and Reset sends null back through the same callback that sets
 * the override.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Slider
import androidx.compose.material3.SliderDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.modes.basketball.OrbitalEditorState
import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.SubsectionGroup
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Layer tabs are drawn from layerCount, while the content reads layers at index selectedTab. The
 * caller must keep layers, layerCount and selectedTab consistent. Per-layer callbacks take the
 * layer index first, and this function supplies that index so the child controls only deal with
 * values.
 */
@Composable
fun OrbitalSection(
    // Global defaults
    baseSpeed: Float,
    onBaseSpeedChange: (Float) -> Unit,
    cylinderHeight: Float,
    cylinderRadius: Float,
    onCylinderHeightChange: (Float) -> Unit,
    onCylinderRadiusChange: (Float) -> Unit,
    rampUpDuration: Float,
    rampDownDuration: Float,
    onRampUpDurationChange: (Float) -> Unit,
    onRampDownDurationChange: (Float) -> Unit,

    // Layer configuration
    layers: List<OrbitalEditorState.LayerEditorState>,
    selectedTab: Int,
    onSelectTab: (Int) -> Unit,
    onAddLayer: () -> Unit,
    onRemoveLayer: () -> Unit,

    // Layer callbacks
    onLayerObjectCountChange: (Int, Int) -> Unit,
    onLayerGapChange: (Int, Float?) -> Unit,
    onLayerSpeedChange: (Int, Float?) -> Unit,
    onLayerCylinderHeightChange: (Int, Float?) -> Unit,
    onLayerCylinderRadiusChange: (Int, Float?) -> Unit,
    onLayerRampUpDurationChange: (Int, Float?) -> Unit,
    onLayerRampDownDurationChange: (Int, Float?) -> Unit,
    onLayerDirectionChange: (Int, Int) -> Unit,

    // Target callbacks
    targetsPerLayer: Int,
    onGlobalTargetCountChange: (Int) -> Unit,
    onLayerTargetCountChange: (Int, Int?) -> Unit,

    layerCount: Int,

    // Global reversal callbacks
    reversalsEnabled: Boolean,
    onReversalsEnabledChange: (Boolean) -> Unit,
    reversalInterval: Float,
    onReversalIntervalChange: (Float) -> Unit,
    reversalJitter: Float,
    onReversalJitterChange: (Float) -> Unit,

    // Layer reversal callbacks
    onLayerReversalEnabledChange: (Int, Boolean?) -> Unit,
    onLayerReversalIntervalChange: (Int, Float?) -> Unit,

    // Orbital center
    orbitalCenter: Vec3?,
    onSetOrbitalCenter: () -> Unit,
    onClearOrbitalCenter: () -> Unit,

    maxLayers: Int,

    modifier: Modifier = Modifier
) {
    // Cyan accent shared by the tabs, the add and remove buttons and the default-colored sliders.
    val orbitalColor = Color(0xFF00BCD4)

    val selectedLayer = selectedTab

    CollapsibleSection("Orbital Objects", false, orbitalColor, modifier) {
        // Layer tabs
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp)
        ) {
            // One tab is drawn per layer, and labels are one-based for display: index 0 reads "L1"
            // and index 2 reads "L3".
            for (i in 0 until layerCount) {
                val label = "L${i + 1}"
                TabChip(
                    label = label,
                    selected = selectedLayer == i,
                    accent = orbitalColor
                ) { onSelectTab(i) }
            }
            // Add / Remove buttons
            CompactButton("+", orbitalColor, enabled = layerCount < maxLayers) { onAddLayer() }
            // "+" stays enabled only while layerCount is below maxLayers, so with maxLayers 4 it
            // greys out at four layers. "-" greys out at one layer, so the controls cannot remove
            // the last tab.
            CompactButton("-", orbitalColor, enabled = layerCount > 1) { onRemoveLayer() }
        }

        // Content for selected layer
        if (selectedLayer == 0) {
            // Layer 0 shows global defaults only (sets the baseline)
            GlobalDefaultsContent(
                speed = baseSpeed,
                onSpeedChange = onBaseSpeedChange,
                cylinderHeight = cylinderHeight,
                cylinderRadius = cylinderRadius,
                onCylinderHeightChange = onCylinderHeightChange,
                onCylinderRadiusChange = onCylinderRadiusChange,
                rampUpDuration = rampUpDuration,
                rampDownDuration = rampDownDuration,
                onRampUpDurationChange = onRampUpDurationChange,
                onRampDownDurationChange = onRampDownDurationChange,
                targetsPerLayer = targetsPerLayer,
                onTargetsPerLayerChange = onGlobalTargetCountChange,
                reversalsEnabled = reversalsEnabled,
                onReversalsEnabledChange = onReversalsEnabledChange,
                reversalInterval = reversalInterval,
                onReversalIntervalChange = onReversalIntervalChange,
                reversalJitter = reversalJitter,
                onReversalJitterChange = onReversalJitterChange,
                accentColor = orbitalColor
            )
        } else {
            // Layers 1+ show per-layer overrides with inherit/reset
            val layer = layers[selectedLayer]
            // Each per-layer callback is wrapped in a lambda that prepends selectedLayer. The
            // lambdas are rebuilt on recomposition, so an edit always goes to the tab that is
            // currently shown.
            LayerContent(
                layerIndex = selectedLayer,
                layer = layer,
                defaultSpeed = baseSpeed,
                defaultCylinderHeight = cylinderHeight,
                defaultCylinderRadius = cylinderRadius,
                defaultRampUpDuration = rampUpDuration,
                defaultRampDownDuration = rampDownDuration,
                globalTargetCount = targetsPerLayer,
                globalReversalsEnabled = reversalsEnabled,
                globalReversalInterval = reversalInterval,
                onObjectCountChange = { onLayerObjectCountChange(selectedLayer, it) },
                onGapChange = { onLayerGapChange(selectedLayer, it) },
                onSpeedChange = { onLayerSpeedChange(selectedLayer, it) },
                onCylinderHeightChange = { onLayerCylinderHeightChange(selectedLayer, it) },
                onCylinderRadiusChange = { onLayerCylinderRadiusChange(selectedLayer, it) },
                onRampUpDurationChange = { onLayerRampUpDurationChange(selectedLayer, it) },
                onRampDownDurationChange = { onLayerRampDownDurationChange(selectedLayer, it) },
                onDirectionChange = { onLayerDirectionChange(selectedLayer, it) },
                onTargetCountChange = { onLayerTargetCountChange(selectedLayer, it) },
                onReversalEnabledChange = { onLayerReversalEnabledChange(selectedLayer, it) },
                onReversalIntervalChange = { onLayerReversalIntervalChange(selectedLayer, it) },
                accentColor = orbitalColor
            )
        }
    }
}

/**
 * Chip for one layer tab. A selected chip is filled with the accent and shows bold white text.
 * Unselected chips use dark grey at 60% alpha with grey text. The whole chip is clickable,
 * including when it is already selected, so onClick can fire for the current tab.
 */
@Composable
internal fun TabChip(label: String, selected: Boolean, accent: Color, onClick: () -> Unit) {
    Box(
        modifier = Modifier
            .background(
                if (selected) accent else Color.DarkGray.copy(alpha = 0.6f),
                RoundedCornerShape(4.dp)
            )
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 4.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(
            text = label,
            color = if (selected) Color.White else Color.Gray,
            fontSize = 11.sp,
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal
        )
    }
}

/**
 * Emits its controls straight into the caller's layout scope without a container of its own. All
 * values here are non-null because they are the baseline that layers fall back to when their
 * overrides are null.
 */
@Composable
internal fun GlobalDefaultsContent(
    speed: Float,
    onSpeedChange: (Float) -> Unit,
    cylinderHeight: Float,
    cylinderRadius: Float,
    onCylinderHeightChange: (Float) -> Unit,
    onCylinderRadiusChange: (Float) -> Unit,
    rampUpDuration: Float,
    rampDownDuration: Float,
    onRampUpDurationChange: (Float) -> Unit,
    onRampDownDurationChange: (Float) -> Unit,
    targetsPerLayer: Int,
    onTargetsPerLayerChange: (Int) -> Unit,
    reversalsEnabled: Boolean,
    onReversalsEnabledChange: (Boolean) -> Unit,
    reversalInterval: Float,
    onReversalIntervalChange: (Float) -> Unit,
    reversalJitter: Float,
    onReversalJitterChange: (Float) -> Unit,
    accentColor: Color
) {
    // Uses InlineIntControl's default bounds of min 0 and no upper limit, so only the "-" button
    // ever greys out, and only at 0.
    InlineIntControl("Targets per Layer", targetsPerLayer, accentColor, onChange = onTargetsPerLayerChange)
    // Range and format match the per-layer Speed slider in LayerContent, so a layer override and
    // the global default are set on the same scale.
    LabeledSlider("Speed", speed, 0.01f..0.8f, "%.2f RPS", accentColor, onValueChange = onSpeedChange)

    // Both cylinder sliders use the same light-cyan accent as their group header. Their ranges
    // match the per-layer Height and Radius sliders.
    SubsectionGroup(title = "Cylinder Size", accent = Color(0xFF4DD0E1)) {
        LabeledSlider("Height", cylinderHeight, 0.02f..0.5f, "%.3f m", Color(0xFF4DD0E1), onValueChange = onCylinderHeightChange)
        LabeledSlider("Radius", cylinderRadius, 0.01f..0.2f, "%.3f m", Color(0xFF4DD0E1), onValueChange = onCylinderRadiusChange)
    }

    SubsectionGroup(title = "Speed Ramps", accent = Color(0xFF4CAF50)) {
        // The ramp group header is green, but Ramp Down uses a red accent, matching the per-layer
        // Ramp Down slider.
        LabeledSlider("Ramp Up", rampUpDuration, 0f..3f, "%.1f s", Color(0xFF4CAF50), onValueChange = onRampUpDurationChange)
        LabeledSlider("Ramp Down", rampDownDuration, 0f..3f, "%.1f s", Color(0xFFF44336), onValueChange = onRampDownDurationChange)
    }

    val reversalColor = Color(0xFFFF9800)
    SubsectionGroup(title = "Reversals", accent = reversalColor) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Enable Reversals", color = Color.White, fontSize = 11.sp)
            // Tapping sends the negation of the value currently shown. Nothing changes on screen
            // until the caller passes the new reversalsEnabled back in.
            ChipToggle(
                label = if (reversalsEnabled) "ON" else "OFF",
                active = reversalsEnabled,
                activeColor = reversalColor
            ) { onReversalsEnabledChange(!reversalsEnabled) }
        }
        // Interval and jitter are only composed while reversals are enabled. Their values stay
        // with the caller while hidden, so they reappear unchanged when reversals are switched
        // back on.
        if (reversalsEnabled) {
            LabeledSlider("Interval", reversalInterval, 0.5f..10f, "%.1f s", reversalColor, onValueChange = onReversalIntervalChange)
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("Jitter", color = Color.White, fontSize = 11.sp)
                // Jitter is shown as a whole percentage, truncated by toInt: 0.257 reads "±25%"
                // and 1.0 reads "±100%".
                Text("±${(reversalJitter * 100).toInt()}%", color = reversalColor, fontSize = 11.sp)
            }
            // A plain Slider is used here because the percentage label is built in the row above
            // rather than through a format string. Its range is the fraction 0 to 1.
            Slider(
                value = reversalJitter,
                onValueChange = onReversalJitterChange,
                modifier = Modifier.fillMaxWidth().height(24.dp),
                valueRange = 0f..1f,
                colors = SliderDefaults.colors(
                    thumbColor = reversalColor,
                    activeTrackColor = reversalColor.copy(alpha = 0.7f),
                    inactiveTrackColor = Color.DarkGray
                )
            )
        }
    }
}

/**
 * Per-layer editor. Each control shows the layer's override when present, otherwise the global
 * value passed in, and edits are written only to this layer through the callbacks. Passing null to
 * a callback means "clear the override".
 */
@Composable
internal fun LayerContent(
    layerIndex: Int,
    layer: OrbitalEditorState.LayerEditorState,
    defaultSpeed: Float,
    defaultCylinderHeight: Float,
    defaultCylinderRadius: Float,
    defaultRampUpDuration: Float,
    defaultRampDownDuration: Float,
    globalTargetCount: Int,
    globalReversalsEnabled: Boolean,
    globalReversalInterval: Float,
    onObjectCountChange: (Int) -> Unit,
    onGapChange: (Float?) -> Unit,
    onSpeedChange: (Float?) -> Unit,
    onCylinderHeightChange: (Float?) -> Unit,
    onCylinderRadiusChange: (Float?) -> Unit,
    onRampUpDurationChange: (Float?) -> Unit,
    onRampDownDurationChange: (Float?) -> Unit,
    onDirectionChange: (Int) -> Unit,
    onTargetCountChange: (Int?) -> Unit,
    onReversalEnabledChange: (Boolean?) -> Unit,
    onReversalIntervalChange: (Float?) -> Unit,
    accentColor: Color
) {
    // Object count — direct editing
    InlineIntControl("Objects", layer.objectCount, accentColor, onChange = onObjectCountChange)

    // Targets — with inherit/reset
    OverridableIntControl(
        label = "Targets",
        override = layer.targetCount,
        defaultValue = globalTargetCount,
        maxValue = layer.objectCount,
        accentColor = accentColor,
        onChange = { onTargetCountChange(it) },
        onReset = { onTargetCountChange(null) }
    )

    // Gap — with inherit/reset
    OverridableSlider(
        label = "Gap",
        override = layer.gap,
        defaultValue = 0f,
        range = 0f..2f,
        format = "%.2f m",
        accentColor = accentColor,
        onChange = { onGapChange(it) },
        onReset = { onGapChange(null) }
    )

    // Direction (always per-layer, defaults to CW)
    SubsectionGroup(title = "Direction", accent = accentColor) {
        // Direction has no inherit state and no Reset badge. The two chips act as a radio pair.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // A null direction is read as 1, so the CW chip is lit on a layer that never set it.
            // Only 1 and -1 are ever written here, and any other stored value would light neither
            // chip.
            val dir = layer.direction ?: 1
            // Tapping CW on a layer whose direction is null writes 1. This turns the implicit
            // default into a stored value without changing what is shown.
            ChipToggle(
                label = "CW",
                active = dir == 1,
                activeColor = accentColor
            ) { onDirectionChange(1) }
            ChipToggle(
                label = "CCW",
                active = dir == -1,
                activeColor = accentColor
            ) { onDirectionChange(-1) }
        }
    }

    // Speed — with inherit/reset
    OverridableSlider(
        label = "Speed",
        override = layer.speed,
        defaultValue = defaultSpeed,
        range = 0.01f..0.8f,
        format = "%.2f RPS",
        accentColor = accentColor,
        onChange = { onSpeedChange(it) },
        onReset = { onSpeedChange(null) }
    )

    // Cylinder Height — with inherit/reset
    OverridableSlider(
        label = "Height",
        override = layer.cylinderHeight,
        defaultValue = defaultCylinderHeight,
        range = 0.02f..0.5f,
        format = "%.3f m",
        accentColor = Color(0xFF4DD0E1),
        onChange = { onCylinderHeightChange(it) },
        onReset = { onCylinderHeightChange(null) }
    )

    // Cylinder Radius — with inherit/reset
    OverridableSlider(
        label = "Radius",
        override = layer.cylinderRadius,
        defaultValue = defaultCylinderRadius,
        range = 0.01f..0.2f,
        format = "%.3f m",
        accentColor = Color(0xFF4DD0E1),
        onChange = { onCylinderRadiusChange(it) },
        onReset = { onCylinderRadiusChange(null) }
    )

    // Ramp Up — with inherit/reset
    OverridableSlider(
        label = "Ramp Up",
        override = layer.rampUpDuration,
        defaultValue = defaultRampUpDuration,
        range = 0f..3f,
        format = "%.1f s",
        accentColor = Color(0xFF4CAF50),
        onChange = { onRampUpDurationChange(it) },
        onReset = { onRampUpDurationChange(null) }
    )

    // Ramp Down — with inherit/reset
    OverridableSlider(
        label = "Ramp Down",
        override = layer.rampDownDuration,
        defaultValue = defaultRampDownDuration,
        range = 0f..3f,
        format = "%.1f s",
        accentColor = Color(0xFFF44336),
        onChange = { onRampDownDurationChange(it) },
        onReset = { onRampDownDurationChange(null) }
    )

    // Reversals — tri-state (null = inherit global, true = override on, false = override off)
    val reversalColor = Color(0xFFFF9800)
    // Override first, then the global setting. For example, with global reversals on and a null
    // override, the layer shows ON.
    val effectiveReversalEnabled = layer.reversalEnabled ?: globalReversalsEnabled

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("Reversals", color = Color.White, fontSize = 11.sp)
            // Tapping writes the negation of the effective value, so the first tap on an
            // inheriting layer stores an explicit override: global ON with a null override stores
            // false. A second tap stores true, which equals the global value but remains an
            // override until Reset is pressed.
            ChipToggle(
                label = if (effectiveReversalEnabled) "ON" else "OFF",
                active = effectiveReversalEnabled,
                activeColor = reversalColor
            ) { onReversalEnabledChange(!effectiveReversalEnabled) }
        }
        // The Reset badge appears only while an override is stored. It sends null, so the layer
        // follows the global switch again.
        if (layer.reversalEnabled != null) {
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .background(Color(0xFFF44336).copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                    .clickable { onReversalEnabledChange(null) }
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("Reset", color = Color.White, fontSize = 9.sp)
            }
        }
    }
    // The interval slider follows the effective state, so a layer that inherits "on" also shows
    // it, with the global interval as its default.
    if (effectiveReversalEnabled) {
        OverridableSlider(
            label = "Rev. Interval",
            override = layer.reversalInterval,
            defaultValue = globalReversalInterval,
            range = 0.5f..10f,
            format = "%.1f s",
            accentColor = reversalColor,
            onChange = { onReversalIntervalChange(it) },
            onReset = { onReversalIntervalChange(null) }
        )
    }
}

/**
 * Inline int with +/- buttons, label on left.
 */
@Composable
private fun InlineIntControl(label: String, value: Int, accentColor: Color, min: Int = 0, max: Int = Int.MAX_VALUE, onChange: (Int) -> Unit) {
    // The buttons step by one and are gated by min and max. The value itself is not clamped, so a
    // value outside the bounds is displayed as given.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(label, color = Color.White, fontSize = 11.sp)
        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // At value == min this button is disabled, so the default min of 0 stops the count
            // from being stepped below zero.
            CompactButton("-", accentColor, enabled = value > min) { onChange(value - 1) }
            Text("$value", color = Color.White, fontSize = 12.sp)
            CompactButton("+", accentColor, enabled = value < max) { onChange(value + 1) }
        }
    }
}

/**
 * Int control with +/- buttons and an inherit/reset badge when overridden.
 */
@Composable
private fun OverridableIntControl(
    label: String,
    override: Int?,
    defaultValue: Int,
    maxValue: Int = Int.MAX_VALUE,
    accentColor: Color,
    onChange: (Int) -> Unit,
    onReset: () -> Unit
) {
    // An override is stored whenever the value is non-null, so an override equal to the default
    // still counts as overridden and still shows Reset.
    val isOverridden = override != null
    val displayValue = override ?: defaultValue

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(label, color = Color.White, fontSize = 11.sp)
            Row(
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The lower limit of 0 is fixed here, not a parameter. While inheriting, either
                // button sends displayValue plus or minus one, so the first tap creates an
                // override from the default: a default of 3 followed by "+" sends 4.
                CompactButton("-", accentColor, enabled = displayValue > 0) { onChange(displayValue - 1) }
                Text("$displayValue", color = Color.White, fontSize = 12.sp)
                // For Targets, maxValue is the layer's object count, so "+" greys out once targets
                // reach the object count. If the object count later drops below the targets value,
                // the larger value is still shown and only "-" remains usable.
                CompactButton("+", accentColor, enabled = displayValue < maxValue) { onChange(displayValue + 1) }
            }
        }
        // The Reset badge sends onReset, which callers map to a null override so the default shows
        // again.
        if (isOverridden) {
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .background(Color(0xFFF44336).copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                    .clickable { onReset() }
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("Reset", color = Color.White, fontSize = 9.sp)
            }
        }
    }
}

/**
 * Small +/- button used for int controls.
 */
@Composable
private fun CompactButton(
    label: String,
    accentColor: Color,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // A disabled button is drawn at 30% alpha and gets no clickable modifier at all, so taps on it
    // have no effect. An enabled button fills a fixed 22 dp square with the accent.
    Box(
        modifier = Modifier
            .size(22.dp)
            .background(
                if (enabled) accentColor else accentColor.copy(alpha = 0.3f),
                RoundedCornerShape(4.dp)
            )
            .then(if (enabled) Modifier.clickable(onClick = onClick) else Modifier),
        contentAlignment = Alignment.Center
    ) {
        Text(label, color = Color.White, fontSize = 12.sp, fontWeight = FontWeight.Bold)
    }
}

/**
 * Slider with inherit/reset: null = displays defaultValue with "inherit" styling,
 * non-null = displays override with distinct styling + "Reset" button.
 */
@Composable
private fun OverridableSlider(
    label: String,
    override: Float?,
    defaultValue: Float,
    range: ClosedFloatingPointRange<Float>,
    format: String,
    accentColor: Color,
    onChange: (Float) -> Unit,
    onReset: () -> Unit
) {
    // Any drag on the slider calls onChange with the slider's value, so touching an inheriting
    // slider immediately stores an override, even one equal to the default.
    val isOverridden = override != null
    val displayValue = override ?: defaultValue

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.Start
    ) {
        // The slider always shows a real value, either the override or the default. Inherited
        // values are marked only by dimming the accent to 50% alpha and by the missing Reset
        // badge.
        LabeledSlider(
            label = label,
            value = displayValue,
            valueRange = range,
            format = format,
            accentColor = if (isOverridden) accentColor else accentColor.copy(alpha = 0.5f),
            onValueChange = onChange
        )
        // Reset appears only for a stored override, and callers map it to a null callback
        // argument.
        if (isOverridden) {
            Box(
                modifier = Modifier
                    .align(Alignment.End)
                    .background(Color(0xFFF44336).copy(alpha = 0.7f), RoundedCornerShape(4.dp))
                    .clickable { onReset() }
                    .padding(horizontal = 6.dp, vertical = 2.dp),
                contentAlignment = Alignment.TopStart
            ) {
                Text("Reset", color = Color.White, fontSize = 9.sp)
            }
        }
    }
}
