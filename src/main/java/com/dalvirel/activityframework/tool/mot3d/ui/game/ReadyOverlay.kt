/*
 * Centres a rounded, semi-transparent black card with an optional title, an optional subtitle and
 * a green Start button. Pressing Start only calls onStartGame. The overlay does not hide itself,
 * so the caller must remove it from composition.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * Start screen over the scene: optional title and subtitle and a Start button.
 */
@Composable
fun ReadyOverlay(
    onStartGame: () -> Unit,
    title: String? = null,
    subtitle: String? = null,
    modifier: Modifier = Modifier
) {
    // The full-size Box serves only to centre the card. It has no background, so the scene stays
    // visible around the card.
    Box(modifier = modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            modifier = Modifier
                .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(12.dp))
                .padding(24.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(8.dp)
        ) {
            // A null title or subtitle adds no Text, so the card shrinks instead of leaving a gap.
            // An empty string still adds a line plus its 8 dp spacing.
            title?.let { Text(it, color = Color.White, fontSize = 22.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center) }
            subtitle?.let { Text(it, color = Color.Gray, fontSize = 14.sp, textAlign = TextAlign.Center) }
            Button(
                onClick = onStartGame,
                colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50))
            ) {
                Text("Start", color = Color.White, fontSize = 16.sp)
            }
        }
    }
}
