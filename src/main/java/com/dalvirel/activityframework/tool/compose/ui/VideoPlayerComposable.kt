/*
 * Shows a video from a URL in Compose by hosting ExoPlayer's PlayerView inside an AndroidView. The
 * player is built and started once per URL, loops forever and is released when it leaves
 * composition or is replaced. The view has no playback controls and fills its parent.
 */
package com.dalvirel.activityframework.tool.compose.ui

import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView

@Composable
fun VideoPlayerComposable(videoUrl: String) {
    val context = LocalContext.current

    // Keyed on videoUrl, so a new URL builds a fresh player; the old one is then released by the
    // effect below.
    val player = remember(videoUrl) {
        SimpleExoPlayer.Builder(context).build().apply {
            setMediaItem(MediaItem.fromUri(videoUrl))
            prepare()
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_ALL
        }
    }

    // Keyed on player, so onDispose releases the previous player when the URL changes, and the
    // current one when the composable leaves composition.
    DisposableEffect(player) {
        onDispose {
            player.release()
        }
    }

    // The factory runs once per view, so update reattaches the player after a URL change swaps it.
    AndroidView(
        factory = { ctx ->
            PlayerView(ctx).apply {
                this.player = player
                useController = false
                // Zoom keeps the aspect ratio and fills the view, cropping whatever overflows.
                resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            }
        },
        modifier = Modifier.fillMaxSize(),
        update = { view -> view.player = player }
    )
}
