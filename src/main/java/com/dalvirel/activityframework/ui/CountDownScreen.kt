/*
 * Shows a centred countdown over a hidden two-circle badge, then reports completion through the
 * callback. `init` draws the circles and hides the container, and `startCountDown` shows it and
 * runs a one-second-per-step coroutine on the scene. The font comes from the scene's injector, so
 * a `FontLoader` must be registered before counting starts.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader
import korlibs.image.color.Colors
import korlibs.io.async.launchImmediately
import korlibs.korge.view.Container
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.align.centerBetween
import korlibs.korge.view.circle
import korlibs.korge.view.text
import kotlinx.coroutines.delay

class CountDownScreen(private val scene: GenericScene, private val callback : () -> Unit) : Container() {

    init {
        // The outer and inner circles are both centred on the 1920x1080 screen, with radii of 80
        // and 70.
        circle(16.0,
                Colors.WHITE,
                Colors.WHITE,
                0.0,
                true,
                GraphicsRenderer.GPU
        ) {
            color = Colors["#1A78B9"]
            radius = (16.0 * 2) * 2.5
            centerBetween(0.0, 0.0, 1920.0, 1080.0)
        }

        circle(16.0,
                Colors.WHITE,
                Colors.WHITE,
                0.0,
                true,
                GraphicsRenderer.GPU
        ) {
            color = Colors["#293A54"]
            radius = 70.0
            centerBetween(0.0, 0.0, 1920.0, 1080.0)
        }

        visible = false
    }

    /**
     * Guards against overlapping runs: calls made while a countdown is running are ignored.
     */
    private var countingDown = false

    fun startCountDown(seconds : Int) {
        if(!countingDown) {
            countingDown = true
            visible = true

            scene.launchImmediately {
                // One extra step is added for "GO", e.g. 3 shows "3", "2", "1" and "GO" over four
                // seconds; 0 shows only "GO".
                var count = seconds + 1
                var millis = count * 1000L

                val font = scene.injector.get<FontLoader>()

                // Shows seconds..1 and then "GO", one per second
                while(millis > 0) {
                    // Each step's number or "GO" text is created fresh and removed after its
                    // second.
                    val text = text(if(count > 1) "${count - 1}" else "GO", 80.0, Colors.WHITE, font.get(FontLoader.Font.BOLD_FONT)) {
                        centerBetween(0.0, -4.0, 1920.0, 1080.0)
                    }

                    delay(1000)
                    millis -= 1000
                    count--

                    text.removeFromParent()
                }

                // Clears the flag before the callback, so the callback may start another
                // countdown.
                countingDown = false
                visible = false
                callback()
            }
        }
    }

}
