/*
 * Draws a target from a TargetUiModel as its image asset or an empty Box, and reports taps on it.
 * A press is checked with the model's hit function; the first hit latches a remembered flag and
 * passes its squared distance to the callback.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.pointerInput
import com.dalvirel.activityframework.model.TargetUiModel
import com.dalvirel.activityframework.model.hitDistanceSq

@Composable
fun UiTarget(
    target: TargetUiModel,
    onTargetClicked: (Float) -> Unit,
    showAsset: Boolean = true,
    modifier :Modifier = Modifier
){
    // Never reset here, so each UiTarget instance reports at most one hit.
    var clicked by remember { mutableStateOf(false) }
    // Also the pointerInput key, so a new hit function restarts tap detection.
    val hitTest = target.hitDistanceSq()
    // Position marks the center: position x 50 with size 20 puts the left edge at 30.
    val localModifier = modifier
        .size(target.size.vdp)
        .offset(
            x = (target.position.x-target.size/2).vdp,
            y = (target.position.y-target.size/2).vdp
        )
        .pointerInput(hitTest)
        {
            detectTapGestures(
                onPress = { pixelLocation: Offset ->
                    if(!clicked) {
                        val distSq = hitTest(pixelLocation)
                        if (distSq != null) {
                            clicked = true
                            onTargetClicked(distSq)
                        }
                    }
                }
            )
        }
    // Opacity is a percentage: 50 gives alpha 0.5.
    if(showAsset) {
        Image(
            bitmap = target.asset!!.toImageBitmap(),
            modifier = localModifier
                .alpha(target.asset!!.opacity / 100f),
            contentDescription = if (target.isGo) "GO Target" else "NO GO Target",
            alignment = Alignment.Center,
        )
    }
    else
        Box(localModifier)
}
