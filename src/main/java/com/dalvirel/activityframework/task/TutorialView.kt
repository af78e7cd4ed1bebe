/*
 * Shows a tutorial video with back and start buttons. The constructor inflates the layout, hides
 * the player view for half a second and builds an ExoPlayer bound to that view. If videoUri is
 * given, the player starts playing it. Both buttons report through callback, passing true for back
 * and false for start. The player is released when the view is detached, or earlier if
 * releaseResources is called.
 */
package com.dalvirel.activityframework.task

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.dalvirel.activityframework.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TutorialView @JvmOverloads constructor(
    context: Context,
    val videoUri: String? = null,
    var callback: ((Boolean) -> Unit)? = null,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private var player: ExoPlayer? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.tutorial_view, this, true)

        val playerView = findViewById<StyledPlayerView>(R.id.playerView)
        playerView.visibility = View.INVISIBLE
        // Reveal the player shortly after layout
        CoroutineScope(Dispatchers.IO).launch {
            // The wait runs off the main thread, and visibility is then changed on Main because
            // views may only be touched from the UI thread.
            delay(500)
            CoroutineScope(Dispatchers.Main).launch {
                playerView.visibility = View.VISIBLE
            }
        }
        val newPlayer: ExoPlayer = ExoPlayer.Builder(context).build()
        newPlayer.let {
            playerView.setPlayer(it)
            playerView.setControllerAutoShow(false)

            // When videoUri is null the player stays empty and nothing plays.
            videoUri?.let { u ->
                val mediaItem: MediaItem = MediaItem.fromUri(u)
                it.setMediaItem(mediaItem)
                it.prepare()
                it.playWhenReady = true
            }
        }
        this.player = newPlayer

        findViewById<Button>(R.id.btnBack).setOnClickListener {
            callback?.invoke(true)
        }

        findViewById<Button>(R.id.btnStart).setOnClickListener {
            callback?.invoke(false)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        releaseResources()
    }

    /**
     * The safe calls make a second call a no-op once player is null, for example when the view is
     * detached after releaseResources was already called.
     */
    fun releaseResources() {
        player?.playWhenReady = false
        player?.release()
        player = null
    }
}
