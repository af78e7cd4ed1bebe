/*
 * Renders a session summary panel in Compose from a SessionStats: trial count, mean accuracy,
 * estimated threshold with its unit, and a trend label taken from the fatigue slope. The
 * composable holds no state of its own. The caller controls placement through modifier and handles
 * every action through the callbacks. Whether onNext is non-null decides between a two-button row
 * and a single button.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.game.SessionStats

/**
 * Shows session results (trials, accuracy, threshold, trend) over the game area.
 * With [onNext] set it offers Dismiss and Next Session; otherwise a single button dismisses.
 */
@Composable
fun SessionResultsOverlay(
    stats: SessionStats,
    unit: String = "RPS",
    onDismiss: () -> Unit,
    onNext: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The caller's modifier comes first in the chain, so its size and position apply before the
    // rounded 90%-opaque black background, and the 20dp padding sits inside that background.
    Box(
        modifier = modifier
            .background(Color.Black.copy(alpha = 0.9f), RoundedCornerShape(12.dp))
            .padding(20.dp),
        contentAlignment = Alignment.TopStart
    ) {
        Column(horizontalAlignment = Alignment.CenterHorizontally) {
            Text("Session Complete!",
                color = Color(0xFF4CAF50), fontSize = 20.sp,
                fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(12.dp))
            Text("Trials: ${stats.trials.size}",
                color = Color.White, fontSize = 14.sp)
            Spacer(Modifier.height(4.dp))
            // The fraction is scaled to a whole percent, so an averageAccuracy of 0.8 shows as
            // "80%". Without an explicit locale, String.format follows the device default.
            Text("Accuracy: ${String.format("%.0f%%", stats.averageAccuracy * 100)}",
                color = Color.White, fontSize = 14.sp)
            Spacer(Modifier.height(4.dp))
            // The threshold is shown to two decimals followed by unit, so 1.234 with the default
            // unit gives "1.23 RPS".
            Text("Threshold: ${String.format("%.2f", stats.estimatedThreshold)} $unit",
                color = Color(0xFF2196F3), fontSize = 16.sp,
                fontWeight = FontWeight.Bold)
            Spacer(Modifier.height(4.dp))
            // The label and the colour test the same ±0.05 bounds with strict comparisons, so a
            // slope of exactly 0.05 or -0.05 counts as Consistent. Changing a bound in one place
            // means changing it in the other.
            Text(
                if (stats.fatigueSlope > 0.05f) "Improving!"
                else if (stats.fatigueSlope < -0.05f) "Fatigue detected"
                else "Consistent",
                color = when {
                    stats.fatigueSlope > 0.05f -> Color(0xFF4CAF50)
                    stats.fatigueSlope < -0.05f -> Color(0xFFFF9800)
                    else -> Color.White
                },
                fontSize = 12.sp
            )
            Spacer(Modifier.height(16.dp))
            // Supplying onNext swaps the single blue Continue button for an outlined Dismiss next
            // to a green Next Session. Both of these buttons hand their clicks straight to the
            // caller's callbacks.
            if (onNext != null) {
                Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    OutlinedButton(onClick = onDismiss, colors = ButtonDefaults.outlinedButtonColors(contentColor = Color.White)) {
                        Text("Dismiss")
                    }
                    Button(onClick = onNext, colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF4CAF50))) {
                        Text("Next Session")
                    }
                }
            } else {
                Button(onClick = onDismiss,
                    colors = ButtonDefaults.buttonColors(containerColor = Color(0xFF2196F3))) {
                    Text("Continue")
                }
            }
        }
    }
}
