/*
 * Builds the editor's Visuals panel as stateless Compose UI. The public VisualsSection wraps a
 * private VisualsSectionContent in a collapsible section and forwards every value and callback to
 * it. The content composable lays out subsection groups in a fixed order: Scene, Shadows,
 * Reflections, Effects, Stereo 3D. It hands most controls to helper composables and draws the
 * stereo controls inline. No value is held here: each control reports a change through its
 * callback and shows the new state only after the caller passes updated parameters back in on
 * recomposition.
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

import com.dalvirel.activityframework.tool.mot3d.scene.sport.MeshVisibilityPreset
import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.SubsectionGroup

/**
 * Maps its parameters onto controls almost unchanged. The stereo toggle flips the current flag,
 * and the IPD slider substitutes a default when the distance is null. Its parameter order differs
 * from VisualsSection's, but the call there names every argument, so reordering either list cannot
 * mismatch arguments.
 */
@Composable
private fun VisualsSectionContent(
    meshVisibilityPresets: Map<String, MeshVisibilityPreset>,
    activeMeshPresetId: String,
    onMeshPresetChange: (String) -> Unit,
    shadowsEnabled: Boolean,
    shadowIntensity: Float,
    onShadowIntensityChange: (Float) -> Unit,
    onShadowsEnabledChange: (Boolean) -> Unit,
    shadowSoftness: Boolean,
    onShadowSoftnessChange: (Boolean) -> Unit,
    reflectionsEnabled: Boolean,
    onReflectionsEnabledChange: (Boolean) -> Unit,
    reflectionIntensity: Float,
    onReflectionIntensityChange: (Float) -> Unit,
    aoEnabled: Boolean,
    onAoEnabledChange: (Boolean) -> Unit,
    showSkybox: Boolean,
    onShowSkyboxChange: (Boolean) -> Unit,
    showLogo: Boolean,
    onShowLogoChange: (Boolean) -> Unit,
    stereoEnabled: Boolean,
    onStereoEnabledChange: (Boolean) -> Unit,
    ipd: Float?,
    onIpdChange: (Float) -> Unit,
    stereoAlgorithm: String,
    onStereoAlgorithmChange: (String) -> Unit,
) {
    // Scene (Mesh Visibility)
    if (meshVisibilityPresets.isNotEmpty()) {
        // The Scene group is skipped entirely when the preset map is empty, which leaves
        // activeMeshPresetId and onMeshPresetChange unused.
        SubsectionGroup("Scene", Color(0xFF5C6BC0)) {
            // Receives the whole preset map and the active id; a preset choice is reported only
            // through onMeshPresetChange.
            SceneContent(
                meshVisibilityPresets = meshVisibilityPresets,
                activeMeshPresetId = activeMeshPresetId,
                onMeshPresetChange = onMeshPresetChange
            )
        }
    }

    // Shadows
    SubsectionGroup("Shadows", Color(0xFF607D8B)) {
        // All three shadow settings and their callbacks go to one helper. Nothing is filtered
        // here, so intensity and softness are passed even when shadows are off.
        VisualsSectionShadowControls(
            shadowsEnabled = shadowsEnabled,
            shadowIntensity = shadowIntensity,
            onShadowIntensityChange = onShadowIntensityChange,
            onShadowsEnabledChange = onShadowsEnabledChange,
            shadowSoftness = shadowSoftness,
            onShadowSoftnessChange = onShadowSoftnessChange
        )
    }

    // Reflections
    SubsectionGroup("Reflections", Color(0xFF42A5F5)) {
        // Reflection intensity is passed regardless of reflectionsEnabled; any gating on the flag
        // belongs to the helper.
        VisualsSectionReflectionControls(
            reflectionsEnabled = reflectionsEnabled,
            onReflectionsEnabledChange = onReflectionsEnabledChange,
            reflectionIntensity = reflectionIntensity,
            onReflectionIntensityChange = onReflectionIntensityChange
        )
    }

    // Effects (AO, Skybox, Logo)
    SubsectionGroup("Effects", Color(0xFF8D6E63)) {
        // Besides the ao flag, this helper also receives the skybox and logo flags, so it draws
        // all three Effects toggles.
        VisualsSectionAoControls(
            aoEnabled = aoEnabled,
            onAoEnabledChange = onAoEnabledChange,
            showSkybox = showSkybox,
            onShowSkyboxChange = onShowSkyboxChange,
            showLogo = showLogo,
            onShowLogoChange = onShowLogoChange
        )
    }

    // Stereo 3D
    SubsectionGroup("Stereo 3D", Color(0xFFE91E63)) {
        // The chip sends the inverse of the current flag: a click while stereoEnabled is false
        // calls onStereoEnabledChange(true). The chip's look changes only once the caller passes
        // the new value back.
        ChipToggle(
            label = "3D Mode", active = stereoEnabled,
            activeColor = Color(0xFFE91E63),
            onClick = { onStereoEnabledChange(!stereoEnabled) },
        )
        // The algorithm chips and the IPD slider exist only while stereo is on. Turning stereo off
        // removes them but leaves stereoAlgorithm and ipd as the caller holds them. A null ipd
        // shows 0.065 on a slider ranging from 0.01 to 0.2, formatted to three decimals with an
        // "m" suffix, and nothing is reported until the slider moves.
        if (stereoEnabled) {
            // Algorithm selector
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Selection uses an exact string match, so any algorithm value other than "dubois"
                // or "simple", including a differently cased one, leaves both chips inactive.
                ChipToggle(
                    label = "Dubois", active = stereoAlgorithm == "dubois",
                    activeColor = Color(0xFF3F51B5),
                    onClick = { onStereoAlgorithmChange("dubois") },
                )
                // Clicking an already active chip calls the callback again with the same value
                // rather than clearing the selection.
                ChipToggle(
                    label = "Simple", active = stereoAlgorithm == "simple",
                    activeColor = Color(0xFF607D8B),
                    onClick = { onStereoAlgorithmChange("simple") },
                )
            }
            // IPD slider
            LabeledSlider(
                label = "IPD",
                value = ipd ?: 0.065f,
                onValueChange = onIpdChange,
                valueRange = 0.01f..0.2f,
                format = "%.3f m",
                accentColor = Color(0xFF9C27B0),
            )
        }
    }
}

/**
 * Collapsible "Visuals" section of the editor panel around [VisualsSectionContent].
 */
@Composable
fun VisualsSection(
    shadowsEnabled: Boolean,
    shadowSoftness: Boolean,
    shadowIntensity: Float,
    onShadowsEnabledChange: (Boolean) -> Unit,
    onShadowSoftnessChange: (Boolean) -> Unit,
    onShadowIntensityChange: (Float) -> Unit,
    reflectionsEnabled: Boolean,
    reflectionIntensity: Float,
    onReflectionsEnabledChange: (Boolean) -> Unit,
    onReflectionIntensityChange: (Float) -> Unit,
    aoEnabled: Boolean,
    showSkybox: Boolean,
    showLogo: Boolean,
    onAoEnabledChange: (Boolean) -> Unit,
    onShowSkyboxChange: (Boolean) -> Unit,
    onShowLogoChange: (Boolean) -> Unit,
    stereoEnabled: Boolean,
    stereoAlgorithm: String,
    ipd: Float?,
    onStereoEnabledChange: (Boolean) -> Unit,
    onStereoAlgorithmChange: (String) -> Unit,
    onIPDChange: (Float) -> Unit,
    meshVisibilityPresets: Map<String, MeshVisibilityPreset>,
    activeMeshPresetId: String?,
    onMeshPresetChange: (String) -> Unit,
    modifier: Modifier = Modifier
) {
    // Only this wrapper receives the caller's modifier; the content composable takes none.
    CollapsibleSection("Visuals", false, Color(0xFF42A5F5), modifier) {
        // A null activeMeshPresetId becomes an empty string because the content takes a non-null
        // id. onIPDChange is passed on as onIpdChange, and every other argument is forwarded
        // unchanged.
        VisualsSectionContent(
            meshVisibilityPresets = meshVisibilityPresets,
            activeMeshPresetId = activeMeshPresetId.orEmpty(),
            onMeshPresetChange = onMeshPresetChange,
            shadowsEnabled = shadowsEnabled,
            shadowIntensity = shadowIntensity,
            onShadowIntensityChange = onShadowIntensityChange,
            onShadowsEnabledChange = onShadowsEnabledChange,
            shadowSoftness = shadowSoftness,
            onShadowSoftnessChange = onShadowSoftnessChange,
            reflectionsEnabled = reflectionsEnabled,
            onReflectionsEnabledChange = onReflectionsEnabledChange,
            reflectionIntensity = reflectionIntensity,
            onReflectionIntensityChange = onReflectionIntensityChange,
            aoEnabled = aoEnabled,
            onAoEnabledChange = onAoEnabledChange,
            showSkybox = showSkybox,
            onShowSkyboxChange = onShowSkyboxChange,
            showLogo = showLogo,
            onShowLogoChange = onShowLogoChange,
            stereoEnabled = stereoEnabled,
            onStereoEnabledChange = onStereoEnabledChange,
            ipd = ipd,
            onIpdChange = onIPDChange,
            stereoAlgorithm = stereoAlgorithm,
            onStereoAlgorithmChange = onStereoAlgorithmChange
        )
    }
}
