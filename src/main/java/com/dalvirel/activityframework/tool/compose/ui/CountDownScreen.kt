package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color

/**
 * This Composable shows a countdown: two concentric circles with the current count on top.
 *
 * If the value of count is greater than 0, this function will display the number on the screen.
 *
 * If the value of count is <= 0, then this function will display "GO" on the screen.
 *
 * @param count the number that should be displayed on the screen.
 */
@Composable
fun CountDownScreen(count: Int) {

    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {

        // Both canvases are centred, so the 140 vdp inner circle leaves a 10 vdp ring of this
        // outer color.
        Canvas(modifier = Modifier.size(160.vdp)) {
            drawCircle(color = Color(0xFF1A78B9), radius = size.minDimension / 2)
        }

        // Drawn after the outer circle so it covers its middle.
        Canvas(modifier = Modifier.size(140.vdp)) {
            drawCircle(color = Color(0xFF293A54), radius = size.minDimension / 2)
        }

        // Zero and negative counts both show GO, so no negative number is ever displayed.
        val displayText = if (count > 0) count.toString() else "GO"

        Text(
            text = displayText,
            modifier = Modifier.align(Alignment.Center),
            color = Color.White,
            fontSize = 60.vsp,
            lineHeight = 60.vsp
        )
    }
}
