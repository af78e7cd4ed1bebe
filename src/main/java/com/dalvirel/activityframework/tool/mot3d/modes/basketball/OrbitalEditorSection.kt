/*
 * Connects the orbital editor state to the shared orbital controls. Every value shown comes from a
 * property of OrbitalEditorState, and every change callback calls the matching update method on
 * that state. The controls themselves therefore hold none of these settings. Global settings are
 * passed next to their per-layer counterparts, which take a layer argument. These settings are
 * base speed, cylinder height and radius, ramp durations, target count and reversals. Tab
 * selection and adding or removing layers also go back through the state, so the next
 * recomposition shows the result.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.basketball

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.dalvirel.activityframework.tool.mot3d.ui.editor.sections.OrbitalSection

/**
 * Orbital mode editor section.
 * 
 * Binds the multi-layer orbital configuration in [OrbitalEditorState] to the shared
 * [OrbitalSection] controls.
 */
@Composable
fun OrbitalEditorSection(
    state: OrbitalEditorState,
    modifier: Modifier = Modifier
) {
    // layerCount is recomputed from orbitalLayers.size on each recomposition, so it follows
    // addLayer and removeLayer without separate tracking. For example, three layers give
    // layerCount 3, and after addLayer the next pass gives 4. maxLayers is taken from
    // orbitalObjectCount. onRemoveLayer passes no layer, so which layer goes is decided inside
    // removeLayer. onSetOrbitalCenter takes no value from the controls, because the center is read
    // from the camera by setOrbitalCenterFromCamera.
    OrbitalSection(
        baseSpeed = state.orbitalBaseSpeed,
        onBaseSpeedChange = { state.updateOrbitalBaseSpeed(it) },
        cylinderHeight = state.orbitalCylinderHeight,
        cylinderRadius = state.orbitalCylinderRadius,
        onCylinderHeightChange = { state.updateOrbitalCylinderHeight(it) },
        onCylinderRadiusChange = { state.updateOrbitalCylinderRadius(it) },
        rampUpDuration = state.orbitalRampUpDuration,
        rampDownDuration = state.orbitalRampDownDuration,
        onRampUpDurationChange = { state.updateOrbitalRampUpDuration(it) },
        onRampDownDurationChange = { state.updateOrbitalRampDownDuration(it) },
        layers = state.orbitalLayers,
        selectedTab = state.selectedLayerTab,
        onSelectTab = { state.selectLayerTab(it) },
        onAddLayer = { state.addLayer() },
        onRemoveLayer = { state.removeLayer() },
        onLayerObjectCountChange = { layer, count ->
            state.updateLayerObjectCount(layer, count)
        },
        onLayerGapChange = { layer, gap ->
            state.updateLayerGap(layer, gap)
        },
        onLayerSpeedChange = { layer, speed ->
            state.updateLayerSpeed(layer, speed)
        },
        onLayerCylinderHeightChange = { layer, height ->
            state.updateLayerCylinderHeight(layer, height)
        },
        onLayerCylinderRadiusChange = { layer, radius ->
            state.updateLayerCylinderRadius(layer, radius)
        },
        onLayerRampUpDurationChange = { layer, duration ->
            state.updateLayerRampUpDuration(layer, duration)
        },
        onLayerRampDownDurationChange = { layer, duration ->
            state.updateLayerRampDownDuration(layer, duration)
        },
        onLayerDirectionChange = { layer, direction ->
            state.updateLayerDirection(layer, direction)
        },
        targetsPerLayer = state.orbitalTargetCount,
        onGlobalTargetCountChange = { state.updateOrbitalTargetCount(it) },
        onLayerTargetCountChange = { layer, count -> 
            state.updateLayerTargetCount(layer, count) 
        },
        layerCount = state.orbitalLayers.size,
        // Reversal settings
        reversalsEnabled = state.orbitalReversalsEnabled,
        onReversalsEnabledChange = { state.updateOrbitalReversalsEnabled(it) },
        reversalInterval = state.orbitalReversalInterval,
        onReversalIntervalChange = { state.updateOrbitalReversalInterval(it) },
        reversalJitter = state.orbitalReversalJitter,
        onReversalJitterChange = { state.updateOrbitalReversalJitter(it) },
        onLayerReversalEnabledChange = { layer, enabled ->
            state.updateLayerReversalEnabled(layer, enabled)
        },
        onLayerReversalIntervalChange = { layer, interval ->
            state.updateLayerReversalInterval(layer, interval)
        },
        // Orbital center
        orbitalCenter = state.orbitalCenter,
        onSetOrbitalCenter = { state.setOrbitalCenterFromCamera() },
        onClearOrbitalCenter = { state.clearOrbitalCenter() },
        maxLayers = state.orbitalObjectCount,
        modifier = modifier
    )
}
