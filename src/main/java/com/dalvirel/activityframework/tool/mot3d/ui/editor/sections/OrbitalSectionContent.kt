/*
 * Renders the editor section for orbital mode as a composable function object: a summary line,
 * warnings for crowded layers, orbital-center controls, a tab row and the body of the selected
 * tab. All values come in through the constructor and every edit leaves through a callback, so the
 * class keeps no state of its own, and a change appears only once the caller builds a new instance
 * with the updated values. Tab 0 shows the global defaults. Tab n shows layer n-1, with the global
 * values passed along as the defaults that layer inherits.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.modes.basketball.OrbitalEditorState
import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.baseframework.model.mot3d.Vec3

internal class OrbitalSectionContent(
    // Summary
    private val totalObjectCount: Int,
    private val totalTargetCount: Int,
    private val layers: List<OrbitalEditorState.LayerEditorState>,
    // Tab selection
    private val selectedTab: Int,
    // Global defaults
    private val baseSpeed: Float,
    private val onBaseSpeedChange: (Float) -> Unit,
    private val cylinderHeight: Float,
    private val cylinderRadius: Float,
    private val onCylinderHeightChange: (Float) -> Unit,
    private val onCylinderRadiusChange: (Float) -> Unit,
    private val rampUpDuration: Float,
    private val rampDownDuration: Float,
    private val onRampUpDurationChange: (Float) -> Unit,
    private val onRampDownDurationChange: (Float) -> Unit,
    private val globalTargetCount: Int,
    private val onGlobalTargetCountChange: (Int) -> Unit,
    private val reversalsEnabled: Boolean,
    private val onReversalsEnabledChange: (Boolean) -> Unit,
    private val reversalInterval: Float,
    private val onReversalIntervalChange: (Float) -> Unit,
    private val reversalJitter: Float,
    private val onReversalJitterChange: (Float) -> Unit,
    private val accentColor: Color,
    // Per-layer callbacks
    private val onLayerObjectCountChange: (Int, Int) -> Unit,
    private val onLayerGapChange: (Int, Float?) -> Unit,
    private val onLayerSpeedChange: (Int, Float?) -> Unit,
    private val onLayerCylinderHeightChange: (Int, Float?) -> Unit,
    private val onLayerCylinderRadiusChange: (Int, Float?) -> Unit,
    private val onLayerRampUpDurationChange: (Int, Float?) -> Unit,
    private val onLayerRampDownDurationChange: (Int, Float?) -> Unit,
    private val onLayerDirectionChange: (Int, Int) -> Unit,
    private val onLayerTargetCountChange: (Int, Int?) -> Unit,
    private val onLayerReversalEnabledChange: (Int, Boolean?) -> Unit,
    private val onLayerReversalIntervalChange: (Int, Float?) -> Unit,
    // Orbital center
    private val orbitalCenter: Vec3?,
    private val onSetOrbitalCenter: () -> Unit,
    private val onClearOrbitalCenter: () -> Unit,
    // Tab callbacks
    private val onSelectTab: (Int) -> Unit,
    private val onAddLayer: () -> Unit,
    private val onRemoveLayer: () -> Unit,
) : @Composable () -> Unit {
    // Emits its children with no wrapping layout, so the caller's container decides how the
    // summary, warnings, rows and tab body stack.
    @Composable
    override fun invoke() {
        // Summary line
        Text(
            text = "Total: ${totalObjectCount} objects, $totalTargetCount targets, ${layers.size} layer${if (layers.size != 1) "s" else ""}",
            color = Color.Gray,
            fontSize = 11.sp,
        )

        // Warnings for insufficient gaps
        layers.forEachIndexed { idx, layer ->
            val effectiveTargets = layer.targetCount ?: globalTargetCount
            // A layer's own targetCount wins when it is non-null; otherwise the global count
            // applies. For example, 5 objects with a null targetCount and a global count of 2 give
            // 2 targets and 3 distractors.
            val effectiveDistractors = layer.objectCount - effectiveTargets
            // Warns when a layer has more than one target and at most one distractor, since the
            // targets then always form one block on the ring. For example, 3 objects with 2
            // targets leave 1 distractor and trigger the warning. Negative distractor counts fall
            // outside 0..1 and show nothing.
            if (effectiveTargets > 1 && effectiveDistractors in 0..1) {
                // The label numbers layers from 1 to match the tab chips, so the warning for index
                // 0 reads "Layer 1".
                Text(
                    text = "⚠ Layer ${idx + 1}: ${layer.objectCount} objects / $effectiveTargets targets — consecutive targets unavoidable",
                    color = Color(0xFFFFA726),
                    fontSize = 10.sp,
                )
            }
        }

        // Orbital center controls
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Shows only the x and z coordinates, at one decimal place. A center of (2.36, 0.0,
            // -1.0) reads "Center: (2.4, -1.0)". When orbitalCenter is null the label reads
            // "Center: auto" in gray.
            Text(
                text = if (orbitalCenter != null) "Center: (${"%.1f".format(orbitalCenter.x)}, ${"%.1f".format(orbitalCenter.z)})" else "Center: auto",
                color = if (orbitalCenter != null) Color(0xFF4CAF50) else Color.Gray,
                fontSize = 11.sp,
            )
            // The Set and Clear chips sit together at the right end of the row, because the outer
            // row uses SpaceBetween.
            Row(horizontalArrangement = Arrangement.spacedBy(4.dp), verticalAlignment = Alignment.Top) {
                // The chip is always passed active = false, so it works as a one-shot action that
                // calls onSetOrbitalCenter.
                ChipToggle("Set", active = false, activeColor = accentColor, onClick = onSetOrbitalCenter)
                // Clear is offered only while a center is set, because with an automatic center
                // there is nothing to clear.
                if (orbitalCenter != null) {
                    ChipToggle("Clear", active = false, activeColor = Color(0xFFF44336), onClick = onClearOrbitalCenter)
                }
            }
        }

        // ── Tab bar: All | 1 | 2 | +/- ──
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .horizontalScroll(rememberScrollState()),
            horizontalArrangement = Arrangement.spacedBy(4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The row scrolls sideways so that many layer chips plus the +/- chips do not get
            // squeezed. The All chip always maps to tab 0.
            TabChip("All", selectedTab == 0, accentColor) { onSelectTab(0) }
            // Adds one chip per layer, labelled idx + 1 and selected when selectedTab equals idx +
            // 1. With 3 layers this gives chips 1, 2 and 3 for tabs 1 to 3.
            layers.forEachIndexed { idx, _ ->
                TabChip("${idx + 1}", selectedTab == idx + 1, accentColor) { onSelectTab(idx + 1) }
            }
            // +/- buttons
            TabChip("+", false, Color(0xFF4CAF50), onAddLayer)
            // The remove chip appears only while more than one layer exists, so this UI never
            // offers to remove the last remaining layer.
            if (layers.size > 1) {
                TabChip("-", false, Color(0xFFF44336), onRemoveLayer)
            }
        }

        // ── Tab content ──
        if (selectedTab == 0) {
            // "All" tab: global defaults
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
                targetsPerLayer = globalTargetCount,
                onTargetsPerLayerChange = onGlobalTargetCountChange,
                reversalsEnabled = reversalsEnabled,
                onReversalsEnabledChange = onReversalsEnabledChange,
                reversalInterval = reversalInterval,
                onReversalIntervalChange = onReversalIntervalChange,
                reversalJitter = reversalJitter,
                onReversalJitterChange = onReversalJitterChange,
                accentColor = accentColor,
            )
        } else {
            // Layer tab: per-layer controls with inline defaults
            val layerIdx = selectedTab - 1
            // selectedTab can point past the list, for example after a layer is removed. With 2
            // layers and selectedTab 3, layerIdx is 2, which is not in 0..1, so no tab body is
            // drawn instead of indexing out of bounds. A negative selectedTab is skipped the same
            // way.
            if (layerIdx in layers.indices) {
                // Each lambda captures layerIdx, which turns LayerContent's single-argument
                // callbacks into index-aware calls. On tab 2, onSpeedChange(1.5f) becomes
                // onLayerSpeedChange(1, 1.5f). Nullable values are forwarded unchanged.
                LayerContent(
                    layerIndex = layerIdx,
                    layer = layers[layerIdx],
                    // Global defaults for values the layer inherits
                    defaultSpeed = baseSpeed,
                    defaultCylinderHeight = cylinderHeight,
                    defaultCylinderRadius = cylinderRadius,
                    defaultRampUpDuration = rampUpDuration,
                    defaultRampDownDuration = rampDownDuration,
                    globalTargetCount = globalTargetCount,
                    globalReversalsEnabled = reversalsEnabled,
                    globalReversalInterval = reversalInterval,
                    onObjectCountChange = { onLayerObjectCountChange(layerIdx, it) },
                    onGapChange = { onLayerGapChange(layerIdx, it) },
                    onSpeedChange = { onLayerSpeedChange(layerIdx, it) },
                    onCylinderHeightChange = { onLayerCylinderHeightChange(layerIdx, it) },
                    onCylinderRadiusChange = { onLayerCylinderRadiusChange(layerIdx, it) },
                    onRampUpDurationChange = { onLayerRampUpDurationChange(layerIdx, it) },
                    onRampDownDurationChange = { onLayerRampDownDurationChange(layerIdx, it) },
                    onDirectionChange = { onLayerDirectionChange(layerIdx, it) },
                    onTargetCountChange = { onLayerTargetCountChange(layerIdx, it) },
                    onReversalEnabledChange = { onLayerReversalEnabledChange(layerIdx, it) },
                    onReversalIntervalChange = { onLayerReversalIntervalChange(layerIdx, it) },
                    accentColor = accentColor,
                )
            }
        }
    }
}
