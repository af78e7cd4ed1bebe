/*
 * Plays a list of media URLs in a PlayerView through a shared disk cache, replacing whatever
 * player the view held before. getCache builds one CacheDataSource.Factory on its first call and
 * keeps it in cacheFactory, so every source play creates reads and writes the same cache. play
 * works on the main dispatcher: it releases the old player, joins one progressive source per URL,
 * loops the whole list if asked, reports the first rendered frame once, hides the controller and
 * only then attaches and starts the new player. releaseResources and stop act on the view's
 * current player and do nothing when it is null.
 */
package com.dalvirel.activityframework.ext

import android.content.Context
import android.net.Uri
import android.view.View
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.database.ExoDatabaseProvider
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.LoopingMediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.LeastRecentlyUsedCacheEvictor
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Filled by the first getCache call and reused afterwards, so all players share one cache
 * instance.
 */
var cacheFactory: CacheDataSource.Factory? = null

/**
 * Only the first call's context is used; it sets the cache directory and the database, and later
 * contexts are ignored.
 */
fun getCache(context: Context): CacheDataSource.Factory {
    if (cacheFactory == null) {
        // Media goes under "media" in the app cache dir, and least-recently-used content is
        // evicted once the total passes 104,857,600 bytes.
        val cache = SimpleCache(
            File(context.cacheDir, "media"),
            LeastRecentlyUsedCacheEvictor(100L * 1024 * 1024),  // 100MB cache
            ExoDatabaseProvider(context)
        )
        // Cross-protocol redirects are followed, so an http URL that redirects to https still
        // loads.
        val httpFactory = DefaultHttpDataSource.Factory()
            .setAllowCrossProtocolRedirects(true)

        // DefaultDataSource reads local URIs such as files, assets and content itself and hands
        // http(s) URIs to httpFactory.
        val dataSourceFactory = DefaultDataSource.Factory(context, httpFactory)

        cacheFactory = CacheDataSource.Factory()
            .setCache(cache)
            .setUpstreamDataSourceFactory(dataSourceFactory)
            .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
    }
    return cacheFactory!!
}

/**
 * Stops and releases the player, then detaches it from the view so the next play starts from an
 * empty view.
 */
fun PlayerView.releaseResources() {
    this.player?.apply {
        playWhenReady = false
        stop()
        release()
        clearVideoSurface()
        // Inside apply, this is the Player, so the labelled receiver is needed to clear the view's
        // own reference.
        this@releaseResources.player = null
    }
}
/**
 * Unlike releaseResources, this leaves the player attached and unreleased.
 */
fun PlayerView.stop() {
    this.player?.apply {
        stop()
    }
}

fun PlayerView.play(
    playlist: List<String>,
    loop: Boolean = false,
    onPlayStarted: (() -> Unit)? = null
) {
    try {
        // launch returns at once, so play returns before the new player exists; all player and
        // view calls below run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            // Releasing first keeps the previous player from holding the surface alongside the new
            // one.
            this@play.releaseResources()
            val player = SimpleExoPlayer.Builder(context).build()

            with(ConcatenatingMediaSource()) {
                // Playback follows list order through the shared cache; for ["a.mp4", "b.mp4"], a
                // plays and then b, and an empty list gives an empty concatenation.
                playlist.forEach {
                    addMediaSource(
                        ProgressiveMediaSource.Factory(getCache(context)).createMediaSource(
                            MediaItem.fromUri(Uri.parse(it))
                        )
                    )
                }
                // The looping wrapper covers the whole concatenation, so after the last item
                // playback returns to the first.
                if (loop) {
                    player.prepare(LoopingMediaSource(this))
                } else {
                    player.prepare(this)
                }
            }

            player.addListener(object : Player.Listener {

                // The first-frame callback can fire more than once over a player's life; this flag
                // makes onPlayStarted run at most once per play call.
                private var hasPlayStartedInvoked = false

                override fun onRenderedFirstFrame() {
                    if (!hasPlayStartedInvoked) {
                        onPlayStarted?.invoke()
                        hasPlayStartedInvoked = true
                    }
                }
            })

            // Hides the controller now; the listener below hides it again each time it reappears.
            this@play.hideController()

            // Keep the controller hidden whenever it becomes visible
            this@play.setControllerVisibilityListener(
                PlayerControlView.VisibilityListener { visibility: Int ->
                    if (visibility == View.VISIBLE) {
                        this@play.hideController()
                    }
                }
            )

            // The player is attached only after it is prepared and has its listener, and
            // playWhenReady then starts playback.
            this@play.player = player
            player.playWhenReady = true
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
