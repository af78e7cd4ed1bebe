/*
 * Shows a panel of editor action controls that starts collapsed. Every control only forwards its
 * press to a callback from the caller, and the panel keeps no state of its own. The isGameMode
 * flag picks which single full-width button appears at the top. After onTestGame or onEndGame
 * runs, the caller must change isGameMode for that button to switch.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.ui.components.ChipToggle
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection

/**
 * Collapsible section for game-level actions (test, export, import, reset).
 *
 * @param isGameMode Whether the game is currently in test/play mode.
 */
@Composable
fun ActionsSection(
    isGameMode: Boolean = false,
    onTestGame: () -> Unit,
    onEndGame: () -> Unit = {},
    onExportJson: () -> Unit,
    onImportJson: () -> Unit,
    onReset: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The caller's modifier goes only to this outer section, while each inner control builds its
    // own Modifier chain.
    CollapsibleSection(
        title = "Actions",
        initiallyExpanded = false,
        accentColor = Color(0xFF4CAF50),
        modifier = modifier,
    ) {
        // Test / End Game button
        if (isGameMode) {
            // Only one branch is composed at a time, so both buttons share the same 44dp
            // full-width slot. This red one appears while isGameMode is true.
            Button(
                onClick = onEndGame,
                modifier = Modifier.fillMaxWidth().height(44.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFFF44336)),
            ) {
                // The label colour is set here directly, so it does not depend on the button's
                // content colour.
                Text("End Game", color = Color.White, fontSize = 14.sp)
            }
        } else {
            // When isGameMode is false, a purple button calls onTestGame instead.
            Button(
                onClick = onTestGame,
                modifier = Modifier.fillMaxWidth().height(44.dp),
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF9C27B0)),
            ) {
                // The label has the same white 14sp style as End Game, so swapping modes changes
                // only the text and the container colour.
                Text("Test Game", color = Color.White, fontSize = 14.sp)
            }
        }

        // Export / Import row
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.Top,
        ) {
            // active is always true here, so the chip never shows an unselected state. It acts
            // as a one-shot button that only passes the press to its callback.
            ChipToggle(
                label = "Export JSON",
                active = true,
                activeColor = Color(0xFF4CAF50),
                onClick = onExportJson,
            )
            // Arrangement.spacedBy(8.dp) puts an 8dp gap between this chip and Export JSON, and
            // Alignment.Top lines up their top edges.
            ChipToggle(
                label = "Import JSON",
                active = true,
                activeColor = Color(0xFF2196F3),
                onClick = onImportJson,
            )
        }

        // Reset button
        ChipToggle(
            label = "Reset All",
            active = true,
            activeColor = Color(0xFFF44336),
            onClick = onReset,
        )
    }
}
