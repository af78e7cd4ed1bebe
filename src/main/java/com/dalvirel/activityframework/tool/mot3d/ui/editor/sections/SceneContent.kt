/*
 * Lays out the mesh visibility presets as one row of toggle chips and leaves the choice to the
 * caller. The highlight moves only after the caller updates activeMeshPresetId in response to
 * onMeshPresetChange.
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

/**
 * One chip per mesh visibility preset; the active preset's chip is highlighted and a click reports
 * that preset's id.
 */
@Composable
fun SceneContent(
    meshVisibilityPresets: Map<String, MeshVisibilityPreset>,
    activeMeshPresetId: String,
    onMeshPresetChange: (String) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Chips follow the map's iteration order. If activeMeshPresetId matches no key, no chip is
        // highlighted.
        for ((id, preset) in meshVisibilityPresets) {
            ChipToggle(
                label = preset.displayName,
                active = id == activeMeshPresetId,
                activeColor = Color(0xFF5C6BC0),
                onClick = { onMeshPresetChange(id) }
            )
        }
    }
}
