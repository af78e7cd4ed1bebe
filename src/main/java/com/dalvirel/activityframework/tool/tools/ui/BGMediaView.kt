/*
 * Shows a background that is either a still image or a video, with a chosen opacity for the image.
 * `set` picks the mode. Image mode loads a drawable and hides the player. Video mode resolves the
 * asset to a local file and stores it in `videoFileDeferred`. `playVideo` waits on that deferred
 * and on `surfaceReadyDeferred`, which the surface callbacks complete. It starts playback only
 * when the file exists and the surface reported ready. So `set` or `setVideoFromAsset` must run
 * before `playVideo`, or playback is based on a stale or still-pending file.
 */
package com.dalvirel.activityframework.tool.tools.ui

import android.content.Context
import android.graphics.SurfaceTexture
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.TextureView
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.dalvirel.activityframework.R
import com.dalvirel.activityframework.databinding.LayoutBgMediaViewBinding
import com.dalvirel.activityframework.ext.play
import com.dalvirel.activityframework.ext.releaseResources
import com.dalvirel.activityframework.ext.stop
import com.dalvirel.activityframework.tool.utils.MediaManager
import com.dalvirel.baseframework.model.Asset
import com.dalvirel.baseframework.model.filePath
import com.dalvirel.baseframework.service.AssetsService
import com.dalvirel.baseframework.util.DeviceUtil
import java.io.File
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class BGMediaView(context: Context?, attrs: AttributeSet?) : ConstraintLayout(context!!, attrs),
    SurfaceHolder.Callback, TextureView.SurfaceTextureListener, KoinComponent {

    private var shouldPlay = false
    private val assetsService: AssetsService by inject()

    /**
     * Holds the resolved video file, or null when it is missing or failed to resolve; `playVideo`
     * suspends until it is completed.
     */
    private var videoFileDeferred = CompletableDeferred<File?>()
    /**
     * Completed by the first surface callback only; later created or destroyed events leave the
     * first value, since completing a completed deferred has no effect.
     */
    private var surfaceReadyDeferred = CompletableDeferred<Boolean>()

    private val binding by lazy {
        LayoutBgMediaViewBinding.inflate(LayoutInflater.from(context), this, true)
    }

    var opacity = 100
    /**
     * Inflated and added on first access, which can be `stopVideo` inside `setJustImage`. On
     * museum hardware the player renders into a TextureView, otherwise into a SurfaceView. Either
     * way this view is registered for its surface events.
     */
    private val videoView by lazy {
        LayoutInflater.from(context)
            .inflate(
                if (DeviceUtil.isMuseumHardware) R.layout.player_view_surface_type_texture_view
                else R.layout.player_view_surface_type_surface_view, this, false
            ).also {
                addView(it)
            }.let { containerView ->
                val videoSurfaceView = (containerView as PlayerView).videoSurfaceView
                if (videoSurfaceView is SurfaceView){
                    videoSurfaceView.holder.addCallback(this)
                } else if (videoSurfaceView is TextureView){
                    videoSurfaceView.surfaceTextureListener = this
                }

                containerView
            }
    }

    fun set(target: Asset) {
        opacity = target.opacity

        if (target.isVideo) {
            shouldPlay = true
            setVideoFromAsset(target)
        } else {
            shouldPlay = false
            CoroutineScope(Dispatchers.Main).launch {
                setJustImage(
                    MediaManager.drawable(
                        target,
                        context
                    )
                )
            }
        }
    }

    fun setJustImage(drawable: Drawable?) {
        stopVideo()
        videoView.visibility = View.GONE
        binding.imageView.visibility = View.VISIBLE
        binding.imageView.setImageDrawable(drawable)
        updateOpacity()
    }

    /**
     * Turns the percent setting into a 0–255 alpha, for example 50 gives 128. Any value not
     * listed, including 100, gives full 255. Only the image view is affected.
     */
    private fun updateOpacity() {
        when (opacity) {
            10 -> binding.imageView.imageAlpha = 26
            25 -> binding.imageView.imageAlpha = 65
            50 -> binding.imageView.imageAlpha = 128
            75 -> binding.imageView.imageAlpha = 193
            else -> binding.imageView.imageAlpha = 255
        }
    }

    /*
    set video to be played from Asset
    Parameters:
    asset: Asset
    */
    fun setVideoFromAsset(asset: Asset) {
        stopVideo()
        // A fresh deferred makes `playVideo` wait for this asset's file instead of reusing the
        // previous asset's result.
        if (videoFileDeferred.isCompleted) videoFileDeferred = CompletableDeferred()

        CoroutineScope(Dispatchers.Main).launch {
            try {
                // If the path does not point to an existing file, the deferred gets null, and
                // `playVideo` then invokes its callback without playing.
                videoFileDeferred.complete(File(asset.filePath(assetsService.getAssetsDirectory().path) ?: "")
                    .let { file -> if (file.exists()) file else null })
            } catch (e: Exception){
                e.printStackTrace()
                videoFileDeferred.complete(null)
            }

            // `shouldPlay` was already set by `set`, so the visible child is chosen after the file
            // lookup finishes.
            if (shouldPlay) {
                binding.imageView.visibility = View.GONE
                videoView.visibility = View.VISIBLE
            } else {
                videoView.visibility = View.GONE
                binding.imageView.visibility = View.VISIBLE
            }
        }
    }

    fun playVideo(onPlayOrFail: () -> Unit = {}) {
        // In image mode the callback runs at once, so callers are always notified.
        if (!shouldPlay) {
            onPlayOrFail()
            return
        }
        CoroutineScope(Dispatchers.Main).launch {
            // Suspends until both deferreds complete; if no surface event ever arrives, this
            // coroutine never resumes.
            val videoFile = videoFileDeferred.await()
            val surfaceReady = surfaceReadyDeferred.await()
            if (videoFile != null && surfaceReady){
                // The callback is handed to `play`, so the success path also reports through it.
                videoView.play(listOf(videoFile.absolutePath), true, onPlayOrFail)
                binding.imageView.visibility = View.GONE
                videoView.visibility = View.VISIBLE
            } else {
                onPlayOrFail()
            }
        }
    }

    fun stopVideo() {
        videoView.stop()
    }

    fun releaseVideoResources() {
        videoView.releaseResources()
    }

    override fun surfaceCreated(holder: SurfaceHolder) {
        // Marks the SurfaceView surface usable for playback.
        surfaceReadyDeferred.complete(true)
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) { }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // Has effect only if no surface event came earlier.
        surfaceReadyDeferred.complete(false)
    }

    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        // Same role as `surfaceCreated`, for the TextureView path.
        surfaceReadyDeferred.complete(true)
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) { }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        surfaceReadyDeferred.complete(false)
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) { }
}
