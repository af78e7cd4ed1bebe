/*
 * Builds a dark, fixed-width editor panel for the mot3d tool out of separate camera, game-config,
 * mode-specific, visuals and action sections. Values are read from the EditorState and passed
 * down. Edits made in those sections go back to the state's update, capture, clear, move and look
 * methods, so the panel itself holds no copies. Only the test and end-game actions leave through
 * the caller's callbacks. The mode-specific section, and the speed range and format used by the
 * config section, are chosen from the runtime type of state.modeState.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.modes.basketball.OrbitalEditorSection
import com.dalvirel.activityframework.tool.mot3d.modes.basketball.OrbitalEditorState
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingEditorSection
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingEditorState
import com.dalvirel.activityframework.tool.mot3d.ui.editor.sections.ActionsSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.sections.CameraSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.sections.GameConfigSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.sections.VisualsSection

/**
 * Main editor panel with a fixed header and scrollable sections.
 */
@Composable
fun EditorPanel(
    state: EditorState,
    enabled: Boolean = false,
    onClose: () -> Unit,
    onTestGame: () -> Unit,
    onExtra: () -> Unit = { },
    panelWidth: Dp = 270.dp,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier is applied first, so anything it adds sits outside the panel's own
    // sizing. The rounded background is applied before the 12dp padding, so the padding falls
    // inside the dark fill rather than around it.
    Column(
        modifier =
            modifier
                .fillMaxHeight()
                .width(panelWidth)
                .background(Color.Black.copy(alpha = 0.85f), RoundedCornerShape(12.dp))
                .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // Fixed Header (not scrollable)
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Left side of the header row. SpaceBetween pushes the close button to the far right
            // edge.
            Text(
                "Editor",
                color = Color.White,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
            )
            // Clip comes before background and clickable, so both the translucent fill and the
            // press ripple stay inside the 28dp circle. The whole circle, not just the glyph,
            // calls onClose.
            Box(
                modifier =
                    Modifier
                        .size(28.dp)
                        .clip(CircleShape)
                        .background(Color.White.copy(0.1f))
                        .clickable { onClose() },
                contentAlignment = Alignment.Center,
            ) {
                // Plain text glyph centred by the Box's contentAlignment. It has no click handling
                // of its own.
                Text("✕", color = Color.White, fontSize = 14.sp)
            }
        }

        // This spacer, divider and spacer sit outside the scroll area, so they stay fixed under
        // the header. The following column uses weight(1f) to take only the height left after
        // them. Weight is applied before verticalScroll, so the viewport is bounded and its
        // content scrolls instead of pushing the header away.
        Spacer(Modifier.height(8.dp))
        // Slightly stronger alpha (0.3) than the 0.2 dividers between the scrolling sections.
        HorizontalDivider(color = Color.Gray.copy(alpha = 0.3f))
        Spacer(Modifier.height(8.dp))

        // Scrollable Content
        Column(
            modifier =
                Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // ═══ CAMERA SECTION ═══
            CameraSection(
                fov = state.cameraFov,
                onFovChange = { state.updateCameraFov(it) },
                onMove = { x, y, z -> state.moveCamera(x, y, z) },
                onLook = { yaw, pitch -> state.lookCamera(yaw, pitch) },
            )

            // In the config section below, the go-to actions do nothing while the matching
            // captured camera is null. Bouncing mode gets a base speed range of 0.2..5.0 shown as
            // "%.1f u/s". Every other mode, including a null modeState, gets 0.01..1.0 shown as
            // "%.2f RPS". For example, 0.5 displays as "0.5 u/s" in bouncing mode and "0.50 RPS"
            // otherwise.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f))

            // ═══ GAME CONFIG SECTION ═══
            GameConfigSection(
                trackingCamera = state.trackingCamera,
                onCaptureTrackingCamera = { state.captureTrackingCamera() },
                onClearTrackingCamera = { state.clearTrackingCamera() },
                onGoToTrackingCamera = { state.trackingCamera?.let { state.goToCameraState(it) } },
                queryCamera = state.queryCamera,
                onCaptureQueryCamera = { state.captureQueryCamera() },
                onClearQueryCamera = { state.clearQueryCamera() },
                onGoToQueryCamera = { state.queryCamera?.let { state.goToCameraState(it) } },
                designationDuration = state.designationDuration,
                trackingDuration = state.trackingDuration,
                feedbackDuration = state.feedbackDuration,
                onDesignationDurationChange = { state.updateDesignationDuration(it) },
                onTrackingDurationChange = { state.updateTrackingDuration(it) },
                onFeedbackDurationChange = { state.updateFeedbackDuration(it) },
                baseSpeed = state.baseSpeed,
                onBaseSpeedChange = { state.updateBaseSpeed(it) },
                baseSpeedRange = if (state.modeState is BouncingEditorState) 0.2f..5.0f else 0.01f..1.0f,
                baseSpeedFormat = if (state.modeState is BouncingEditorState) "%.1f u/s" else "%.2f RPS",
                repsPerSet = state.repsPerSet,
                onRepsPerSetChange = { state.updateRepsPerSet(it) },
            )

            // modeState is read once into a local val so each is-branch can smart-cast it and pass
            // the typed state on. Any other type, or null, renders nothing here, leaving this
            // divider directly above the next one.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f))

            // ═══ MODE SPECIFIC SECTIONS ═══
            when (val modeState = state.modeState) {
                is OrbitalEditorState -> OrbitalEditorSection(modeState)
                is BouncingEditorState -> BouncingEditorSection(modeState)
                else -> {}
            }

            // The visuals section below gets each value straight from the state, and each change
            // goes to the matching update method. The mesh preset is passed as the preset list
            // plus the active preset id.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f))

            // ═══ VISUALS SECTION ═══
            VisualsSection(
                shadowsEnabled = state.shadowsEnabled,
                shadowSoftness = state.shadowSoftness,
                shadowIntensity = state.shadowIntensity,
                onShadowsEnabledChange = { state.updateShadowsEnabled(it) },
                onShadowSoftnessChange = { state.updateShadowSoftness(it) },
                onShadowIntensityChange = { state.updateShadowIntensity(it) },
                reflectionsEnabled = state.reflectionsEnabled,
                reflectionIntensity = state.reflectionIntensity,
                onReflectionsEnabledChange = { state.updateReflectionsEnabled(it) },
                onReflectionIntensityChange = { state.updateReflectionIntensity(it) },
                aoEnabled = state.aoEnabled,
                showSkybox = state.showSkybox,
                showLogo = state.showLogo,
                onAoEnabledChange = { state.updateAoEnabled(it) },
                onShowSkyboxChange = { state.updateShowSkybox(it) },
                onShowLogoChange = { state.updateShowLogo(it) },
                stereoEnabled = state.stereoEnabled,
                stereoAlgorithm = state.stereoAlgorithm,
                ipd = state.ipd,
                onStereoEnabledChange = { state.updateStereoEnabled(it) },
                onStereoAlgorithmChange = { state.updateStereoAlgorithm(it) },
                onIPDChange = { state.updateIPD(it) },
                meshVisibilityPresets = state.meshVisibilityPresets,
                activeMeshPresetId = state.activeMeshPresetId,
                onMeshPresetChange = { state.updateMeshVisibilityPreset(it) },
            )

            // In the actions section, isGameMode receives enabled, which defaults to false. Test
            // and end-game go to the caller's callbacks unchanged, and onExtra defaults to a
            // no-op. Export, import and reset are handled by the state.
            HorizontalDivider(color = Color.Gray.copy(alpha = 0.2f))

            // ═══ ACTION BUTTONS ═══
            ActionsSection(
                isGameMode = enabled,
                onTestGame = onTestGame,
                onEndGame = onExtra,
                onExportJson = { state.exportConfig() },
                onImportJson = { state.showImportDialog() },
                onReset = { state.reset() },
            )

            // This spacer sits inside the scrolling column, so the last section ends with 8dp from
            // spacedBy plus 16dp, giving 24dp of extra scroll room above the outer 12dp padding.
            Spacer(Modifier.height(16.dp))
        }
    }
}
