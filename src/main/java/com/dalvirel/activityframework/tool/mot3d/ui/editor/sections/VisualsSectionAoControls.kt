/*
 * Draws one full-width row of three chip toggles: ambient occlusion, skybox and logo. State is
 * hoisted. Each chip shows the Boolean passed in. On click it reports only the inverted value
 * through its callback, so the caller must store that value and recompose before the chip changes.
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

@Composable
fun VisualsSectionAoControls(
    aoEnabled: Boolean,
    onAoEnabledChange: (Boolean) -> Unit,
    showSkybox: Boolean,
    onShowSkyboxChange: (Boolean) -> Unit,
    showLogo: Boolean,
    onShowLogoChange: (Boolean) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top
    ) {
        // The lambda negates the value captured at this composition, so two clicks before a
        // recomposition both report the same value.
        ChipToggle(
            label = "AO",
            active = aoEnabled,
            activeColor = Color(0xFF8D6E63),
            onClick = { onAoEnabledChange(!aoEnabled) }
        )
        // Skybox and Logo share one active colour, while AO has its own.
        ChipToggle(
            label = "Skybox",
            active = showSkybox,
            activeColor = Color(0xFF78909C),
            onClick = { onShowSkyboxChange(!showSkybox) }
        )
        ChipToggle(
            label = "Logo",
            active = showLogo,
            activeColor = Color(0xFF78909C),
            onClick = { onShowLogoChange(!showLogo) }
        )
    }
}
