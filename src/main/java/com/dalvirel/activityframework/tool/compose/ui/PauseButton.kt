/*
 * Draws a round pause control: a black circle filling the given bounds, with the pause icon
 * centered on top at a size scaled to those bounds. A click anywhere in the bounds calls onClick,
 * and no ripple or other press indication is shown.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import org.jetbrains.compose.resources.painterResource
import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.tool_icon_pause

/**
 * Round black pause button with a pause icon, clickable without an indication.
 */
@Composable
fun PauseButton(modifier : Modifier = Modifier, onClick : () -> Unit = {}) {
    // Remembered so the same interaction source is kept across recompositions and passed to
    // clickable.
    val interactionSource = remember { MutableInteractionSource() }

    BoxWithConstraints(
        modifier = modifier.clickable(interactionSource = interactionSource, indication = null) { onClick() },
        contentAlignment = Alignment.Center
    ) {
        // The icon side is 45% of the smaller bound, so a 100 by 80 dp box gives a 36 dp icon.
        val buttonSize = minOf(maxWidth, maxHeight) * 0.45f

        // Drawn before the image so the icon lies on top of the black circle.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black, CircleShape)
        )

        Image(
            painter = painterResource(Res.drawable.tool_icon_pause),
            contentDescription = "Pause Button",
            modifier = Modifier.size(buttonSize)
        )
    }
}
