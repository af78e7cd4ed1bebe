/*
 * Decides whether a touch lands on the visible part of an image by approximating the opaque pixels
 * with a circle. On first use, through prepare or hitDistanceSq, it launches a single background
 * scan of the bitmap's alpha channel. The scan finds the bounding-box center of the opaque pixels
 * and the squared distance to the farthest one. Until the scan finishes, or when the bitmap is
 * empty or fully transparent, every touch counts as a hit measured from the center of the render
 * square. hitDistanceSq returns a squared distance for a hit and null for a miss, so callers can
 * compare hits.
 */
package com.dalvirel.activityframework.tool.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.ImageBitmap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ClickableArea(bitmap: ImageBitmap) {
    private val width = bitmap.width
    private val height = bitmap.height
    private var centerX = 0f
    private var centerY = 0f
    private var radiusSquared = 0f

    /**
     * Written on the IO thread after the center and radius, so a reader that sees true also sees
     * those values.
     */
    @Volatile
    private var areaDefinitionReady = false

    // Approximates the visible part of the bitmap with a circle around the bounding box center
    private val launchCalculation by lazy {
        if (width > 0 && height > 0) {
            CoroutineScope(Dispatchers.IO).launch {
                val opaquePixels = mutableListOf<Pair<Int, Int>>()
                val pixelBuffer = IntArray(width * height)
                bitmap.readPixels(
                    buffer = pixelBuffer,
                    width = width,
                    height = height
                )

                var minX = width
                var minY = height
                var maxX = -1
                var maxY = -1

                for (y in 0 until height) {
                    for (x in 0 until width) {
                        // The alpha byte of an ARGB pixel is moved down and masked; for 0x80FF0000
                        // this gives 128, which counts as opaque, while an alpha of 4 counts as
                        // transparent.
                        val alpha = (pixelBuffer[y * width + x] shr 24) and 0xFF
                        if (alpha >= ALPHA_THRESHOLD) {
                            opaquePixels.add(x to y)
                            if (x < minX) minX = x
                            if (x > maxX) maxX = x
                            if (y < minY) minY = y
                            if (y > maxY) maxY = y
                        }
                    }
                }

                if (opaquePixels.isNotEmpty()) {
                    // This is the bounding-box center, not the centroid; opaque columns from 10 to
                    // 30 give centerX 20.
                    this@ClickableArea.centerX = (minX + maxX) / 2.0f
                    this@ClickableArea.centerY = (minY + maxY) / 2.0f

                    // Using the farthest opaque pixel as the radius makes the circle cover every
                    // opaque pixel.
                    var maxDistanceSq = 0f
                    opaquePixels.forEach { (x, y) ->
                        val dx = x.toFloat() - this@ClickableArea.centerX
                        val dy = y.toFloat() - this@ClickableArea.centerY
                        val distanceSq = dx * dx + dy * dy
                        if (distanceSq > maxDistanceSq) {
                            maxDistanceSq = distanceSq
                        }
                    }
                    this@ClickableArea.radiusSquared = maxDistanceSq
                    // Only set when at least one pixel is opaque, so a fully transparent bitmap
                    // keeps the fallback.
                    areaDefinitionReady = true
                }
            }
            Unit
        } else {
            Unit
        }
    }

    fun prepare() {
        launchCalculation
    }

    fun hitDistanceSq(touchOffset: Offset, renderSize: Float): Float? {
        launchCalculation
        return if(!areaDefinitionReady) {
            (touchOffset - Offset(renderSize / 2f, renderSize / 2f)).getDistanceSquared()
        } else {
            // The width-based scale is applied to both axes, so the image is treated as square;
            // with width 200 and renderSize 100, the scale 0.5 maps center (100, 80) to (50, 40)
            // and radiusSquared 6400 to 1600.
            val scaleX = renderSize / width
            val centerXOnScreen = centerX * scaleX
            val centerYOnScreen = centerY * scaleX
            val distanceSqFromCenter = (touchOffset - Offset(
                centerXOnScreen,
                centerYOnScreen
            )).getDistanceSquared()
            val targetRadiusOnScreenSq = radiusSquared * scaleX * scaleX
            if (distanceSqFromCenter <= targetRadiusOnScreenSq) {
                distanceSqFromCenter
            } else null
        }
    }

    companion object {
        /**
         * Alpha runs from 0 to 255, so only nearly invisible pixels are ignored.
         */
        private const val ALPHA_THRESHOLD = 5
    }
}
