package com.dalvirel.activityframework.tool.mot3d.ui.selection

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp

// Label shown inside the start button of the venue selection screen.
internal val startTrainingButtonContent: @Composable RowScope.() -> Unit = {
    Text(
        text = "Start Training",
        fontSize = 18.sp,
        fontWeight = FontWeight.Bold
    )
}
