/*
 * Builds full-screen 1920x1080 background layers, either a solid color or an image loaded from a
 * model background's media file. The image path runs in a coroutine on the given scene, so the
 * picture is added to the container some time after construction rather than inside the
 * constructor. Both public constructors delegate to the scene-only one first, so `scene` is set
 * before any content is added. The companion converts the model's 0–100 opacity to the 0–1 alpha
 * the view uses.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import korlibs.image.color.RGBA
import korlibs.image.format.readBitmap
import korlibs.korge.view.Container
import korlibs.korge.view.SolidRect
import korlibs.korge.view.addTo
import korlibs.korge.view.alpha
import korlibs.korge.view.center
import korlibs.korge.view.image
import korlibs.korge.view.size
import korlibs.korge.view.xy
import korlibs.math.geom.Size2D
import kotlinx.coroutines.launch
import java.io.FileNotFoundException

class Background : Container {

    /**
     * Scene whose coroutine scope loads the image.
     */
    val scene : GenericScene

    constructor(background : com.dalvirel.activityframework.model.Background, scene: GenericScene) : this(scene) {
        scene.launch {
            if(background.isImage()) {
                val imageFile = background.getMediaFile()

                try {
                    // A missing file throws here, so the catch below leaves the container empty.
                    val bitmap = imageFile.readBitmap()

                    val scaleW = bitmap.width / 1920.0
                    val scaleH = bitmap.height / 1080.0
                    // The smaller ratio is used so the image covers the whole screen, e.g.
                    // 3840x1080 gives scaleW=2 and scaleH=1, so scale is 1 and the image is
                    // 3840x1080, overflowing only horizontally.
                    val scale = if (scaleW < scaleH) scaleW else scaleH

                    image(bitmap) {
                        // Anchored at the screen centre so any overflow is cut evenly on both
                        // sides.
                        xy(1920 / 2.0, 1080 / 2.0)
                        center()
                        size(bitmap.width / scale, bitmap.height / scale)
                        // A model opacity of 50 becomes an alpha of 0.5.
                        alpha(remoteToLocalBackgroundOpacity(background.asset.opacity.toDouble()).toFloat())
                    }
                } catch(e : FileNotFoundException) {
                    println("Background image dont exists :: $imageFile")
                }
            } else if(background.isVideo()) {
                val videoFile = background.getMediaFile()
            }
        }
    }

    constructor(color : RGBA, scene: GenericScene) : this(scene) {
        // Fills the whole 1920x1080 area with one color.
        SolidRect(Size2D(1920.0, 1080.0), color).addTo(this)
    }

    constructor(scene: GenericScene) : super() {
        this.scene = scene
    }

    private fun getScaleValue(screenResolution: Pair<Double, Double>, backgroundResolution: Pair<Int, Int>): Double {
        val widthScale = screenResolution.first / backgroundResolution.first.toDouble()
        val heightScale = screenResolution.second / backgroundResolution.second.toDouble()

        return if (widthScale > heightScale) widthScale else heightScale
    }

    fun playVideo() {
    }

    fun pauseVideo() {
    }

    fun resetVideo() {
    }

    fun stopVideo() {
    }

    fun closeVideo() {
    }

    companion object {
        private const val OPACITY_MAX_REMOTE = 100.0
        private const val OPACITY_MAX_LOCAL = 1.0

        // Remote opacity goes up to 100, local opacity up to 1
        private fun remoteToLocalBackgroundOpacity(remoteValue: Double) = remoteValue * (OPACITY_MAX_LOCAL / OPACITY_MAX_REMOTE)
    }

}
