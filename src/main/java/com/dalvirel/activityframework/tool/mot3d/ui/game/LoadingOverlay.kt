/*
 * Covers the available area with an 85% opaque black layer and centres an indeterminate spinner
 * above the status text. It has no controls and no progress value, and it stays until the caller
 * stops composing it.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.ui.state.LoadingUiState

/**
 * Full-screen cover shown while the scene loads, with the loading state's status text.
 */
@Composable
fun LoadingOverlay(
    state: LoadingUiState,
    modifier: Modifier = Modifier
) {
    Box(
        modifier = modifier.fillMaxSize().background(Color.Black.copy(alpha = 0.85f)),
        contentAlignment = Alignment.Center
    ) {
        Column(
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            CircularProgressIndicator(color = Color.White)
            // statusText is read on each recomposition, so passing in a new LoadingUiState changes
            // the message while the spinner keeps turning.
            Text(state.statusText, color = Color.White, fontSize = 14.sp)
        }
    }
}
