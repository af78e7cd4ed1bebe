/*
 * Wraps editor controls in a column whose header row shows or hides them. The expanded flag is
 * remembered inside the composable. initiallyExpanded is read only on first composition, and the
 * caller has no way to open or close the section afterwards.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Editor section with a tappable title row that shows or hides its content.
 */
@Composable
fun CollapsibleSection(
    title: String,
    initiallyExpanded: Boolean = true,
    accentColor: Color = Color.White,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Kept per call site in composition. It resets to initiallyExpanded if the section leaves
    // composition and comes back.
    var expanded by remember { mutableStateOf(initiallyExpanded) }

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        // The whole header row is the tap target. Padding is applied after clickable, so the
        // padded area also responds to taps.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickable { expanded = !expanded }
                .padding(vertical = 4.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(title, color = accentColor, fontSize = 13.sp, fontWeight = FontWeight.Bold)
            Text(if (expanded) "▾" else "▸", color = accentColor, fontSize = 13.sp)
        }
        // Collapsed content is removed from composition rather than hidden, so any state
        // remembered inside it is lost when the section closes.
        if (expanded) {
            content()
        }
    }
}
