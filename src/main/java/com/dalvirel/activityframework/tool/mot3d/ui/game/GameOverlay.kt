/*
 * Builds a Compose status panel: each game phase maps to a headline and its colour, shown above a
 * row of trial progress and speed on a rounded, mostly opaque black background. It keeps no state,
 * so every value comes from the caller's arguments on each recomposition.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.game

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase

/**
 * Small status overlay. Renders the current phase message, trial
 * progress, and current speed.
 */
@Composable
fun GameOverlay(
    phase: GamePhase,
    trial: Int,
    trialCount: Int,
    speed: Float,
    speedUnit: String = "RPS",
    accuracy: Float,
    targetCount: Int,
    tapCount: Int,
    /** When true the QUERY prompt drops the "Tap targets!" instruction
     *  and asks the player to tap to change or wait instead. */
    changeable: Boolean = false,
    modifier: Modifier = Modifier,
) {
    val phaseText = when (phase) {
        GamePhase.DESIGNATION -> "Watch the BLUE targets!"
        GamePhase.TRACKING -> "Track them..."
        // When changeable is true the tap counter is not shown; with tapCount 2 and targetCount 4,
        // "Tap targets! (2/4)" appears only when changeable is false.
        GamePhase.QUERY -> if (changeable) "Tap to change, or wait..."
                           else "Tap targets! ($tapCount/$targetCount)"
        GamePhase.FEEDBACK -> {
            // accuracy is treated as a fraction, so 0.75 renders as "75% correct", while any value
            // at or above 1 shows "Perfect!".
            if (accuracy >= 1f) "Perfect!" else "%.0f%% correct".format(accuracy * 100)
        }
        // IDLE gives an empty headline, but the panel and the trial and speed row are still drawn.
        GamePhase.IDLE -> ""
    }

    val phaseColor = when (phase) {
        GamePhase.DESIGNATION -> Color(0xFFFF5722)
        GamePhase.TRACKING -> Color(0xFFFFEB3B)
        GamePhase.QUERY -> Color(0xFF2196F3)
        // Uses the same threshold as the feedback text, so green always goes with "Perfect!" and
        // red with a percentage.
        GamePhase.FEEDBACK -> if (accuracy >= 1f) Color(0xFF4CAF50) else Color(0xFFF44336)
        GamePhase.IDLE -> Color.White
    }

    Column(
        modifier
            .background(Color.Black.copy(alpha = 0.8f), RoundedCornerShape(10.dp))
            .padding(12.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(phaseText, color = phaseColor, fontSize = 20.sp, fontWeight = FontWeight.Bold, textAlign = TextAlign.Center)
        Spacer(Modifier.height(4.dp))
        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
            Text("Trial $trial/$trialCount", color = Color.White, fontSize = 12.sp)
            // Two decimals plus the caller's unit, e.g. 1.5f with the default unit reads "Speed
            // 1.50 RPS".
            Text("Speed %.2f %s".format(speed, speedUnit), color = Color.White, fontSize = 12.sp)
        }
    }
}
