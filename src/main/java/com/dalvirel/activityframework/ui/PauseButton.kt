/*
 * Draws a pause control in the top-right corner of a 1920-wide layout and calls the callback on
 * release. The scene's pauseVisible flag sets both its look and its trigger rule: a visible orange
 * circle with a pause icon, or a larger transparent circle. The down and up handlers share a press
 * timestamp so release can measure the hold time.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.ImageLoader
import korlibs.image.color.Colors
import korlibs.io.async.async
import korlibs.korge.input.onDown
import korlibs.korge.input.onUp
import korlibs.korge.view.Container
import korlibs.korge.view.circle
import korlibs.korge.view.graphics
import korlibs.korge.view.image
import korlibs.korge.view.size
import korlibs.korge.view.xy
import korlibs.math.geom.Anchor2D
import korlibs.time.DateTime

class PauseButton(
    scene: GenericScene,
    callback: () -> Unit
) : Container() {

    companion object {
        const val RADIUS = 35.0
    }

    private val pauseVisible = scene.config.pauseVisible

    init {
        graphics {
            // Hidden mode doubles the radius to 70, making a larger invisible touch zone.
            val radius = if (pauseVisible) 35.0 else 70.0

            val color = if (pauseVisible) Colors["#FCB06C"] else Colors["#FFFFFF00"]

            val backing = circle().apply {
                this.radius = radius
                this.color = color
            }

            if (pauseVisible) {
                // Visible: x = 1920 - 70 - 20 = 1830, leaving a 20-unit margin from the right and
                // top; hidden: x = 1920 - 140 = 1780, flush with the corner.
                backing.xy(1920.0 - radius * 2 - 20.0, 20.0)
            } else {
                backing.xy(1920.0 - radius * 2, 0.0)
            }


            // The icon loads asynchronously, so it may appear after the circle.
            if (pauseVisible) scene.async {
                val bitmap = scene.injector.get<ImageLoader>().get(ImageLoader.ImageType.PAUSE)
                image(bitmap, anchor = Anchor2D(0.0, 0.0)) {
                    // With radius 35 the icon is 24.5 units square, offset by 35 - 12.25 = 22.75
                    // from the circle's top-left so it sits centred.
                    val size = backing.radius * .7

                    size(
                        size,
                        size
                    )
                    xy(
                        backing.x + PauseButton.RADIUS - size / 2, backing.y + PauseButton.RADIUS - size / 2
                    )
                }
            }

        }
        // Set on each press and read on release, so the hold time is measured from the latest
        // press.
        var timeDown = 0L
        onDown {
            timeDown = DateTime.nowUnixMillisLong()
        }

        // When the button is hidden, it only fires after being held for 1.5 seconds
        onUp {
            if (DateTime.nowUnixMillisLong() - timeDown >= if (pauseVisible) 0 else 1500) {
                callback()
            }
        }

    }
}
