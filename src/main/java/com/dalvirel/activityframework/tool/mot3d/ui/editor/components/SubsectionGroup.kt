/*
 * Draws a translucent dark-grey rounded panel holding an accent-coloured title, followed by the
 * caller's controls stacked in a column.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Titled group of controls inside an editor section.
 */
@Composable
fun SubsectionGroup(
    title: String,
    accent: Color,
    modifier: Modifier = Modifier,
    content: @Composable ColumnScope.() -> Unit
) {
    // Background is applied before padding, so the rounded fill also covers the 8 dp padding and
    // the content sits inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .background(Color.DarkGray.copy(alpha = 0.3f), RoundedCornerShape(6.dp))
            .padding(8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp)
    ) {
        Text(title, color = accent, fontSize = 11.sp, fontWeight = FontWeight.Medium)
        // Runs in this column's scope, so the caller's controls stack below the title with 4 dp
        // gaps.
        content()
    }
}
