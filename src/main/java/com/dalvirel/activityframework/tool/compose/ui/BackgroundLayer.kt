/*
 * Draws a full-screen background from one asset, choosing by its video flag. A video asset is
 * handed to the video player only after its full path has been resolved in an effect. Any other
 * asset is decoded to a bitmap and drawn cropped to fill the screen.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale

import com.dalvirel.activityframework.util.getAssetFullPath
import com.dalvirel.baseframework.model.Asset

@Composable
internal fun BackgroundLayer(backgroundAssetOrDefault: Asset) {
    if (backgroundAssetOrDefault.isVideo) {
        var backgroundFullPath = remember { mutableStateOf<String?>(null) }
        // Keyed on Unit, so the path is resolved once when the layer enters composition; while it
        // is null, nothing is drawn.
        LaunchedEffect(Unit) {
            backgroundFullPath.value = getAssetFullPath(backgroundAssetOrDefault)
        }
        backgroundFullPath.value?.let {
            VideoPlayerComposable(it)
        }
    } else {
        val backgroundImageBitmap = backgroundAssetOrDefault.toImageBitmap()
        // The no-op clickable with null indication takes taps on the background without showing a
        // ripple.
        Image(
            bitmap = backgroundImageBitmap,
            contentDescription = "Background",
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Green)
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = null
                ) { /* No action */ }
        )
    }
}
