package com.dalvirel.activityframework.ui

import korlibs.image.bitmap.Bitmap
import korlibs.image.color.Colors
import korlibs.image.font.Font
import korlibs.image.text.TextAlignment
import korlibs.io.resources.Resourceable
import korlibs.korge.input.MouseEvents
import korlibs.korge.input.onDown
import korlibs.korge.input.onUp
import korlibs.korge.view.Container
import korlibs.korge.view.align.centerBetween
import korlibs.korge.view.align.centerYBetween
import korlibs.korge.view.circle
import korlibs.korge.view.graphics
import korlibs.korge.view.image
import korlibs.korge.view.size
import korlibs.korge.view.text
import korlibs.korge.view.xy
import korlibs.math.geom.Anchor2D

/**
 * Rounded pill button of fixed size with white label text and an optional icon in a teal circle on
 * the right; onClickParam runs on release with the mouse event.
 */
class PauseMenuButton(font: Resourceable<out Font>, text: String, imgButton: Bitmap? = null, onClickParam: ((MouseEvents)->Unit)? = null) : Container() {

    companion object {
        const val WIDTH = 256
        const val HEIGHT = 82
    }

    init {
        onUp { onClickParam?.invoke(it) }
        onDown {}

        graphics {
            fill(Colors["#1A78B9"]) {
                roundRect(0, 0, WIDTH, HEIGHT, 100, 100)
            }
            text(text, textSize = 35.0, color = Colors.WHITE, font = font, alignment = TextAlignment.TOP_LEFT).apply {
                // Without an icon the text is centred in the whole 256x82 area; with one it starts
                // 30 units from the left and is only centred vertically.
                if (imgButton == null){
                    centerBetween(0.0,0.0, WIDTH.toDouble(), HEIGHT.toDouble())
                }
                else{
                    xy(30, 0)
                    centerYBetween(0.0, HEIGHT.toDouble())
                }
            }

            if (imgButton != null){
                val iconCircle = circle(radius = 16.0).apply {
                    color = Colors["#0BD4A9"]
                    // Radius becomes 32.8, overriding the 16 passed to circle().
                    radius = 16 * 2.05
                    // x = 256 - 65.6 - 5 = 185.4 and y = 41 - 32.8 = 8.2, so the circle sits 5
                    // units from the right edge, vertically centred.
                    xy(WIDTH - radius*2 - 5, HEIGHT / 2 - radius)
                }
                image(imgButton, anchor = Anchor2D(0.0, 0.0)) {
                    // The icon is one radius (32.8) square and offset by half a radius on each
                    // axis, so its centre matches the circle's centre.
                    size(iconCircle.radius, iconCircle.radius)
                    xy(iconCircle.x + iconCircle.radius/2, iconCircle.y + iconCircle.radius/2)
                }
            }

        }
    }
}
