/*
 * Draws a filled blue rounded-rectangle button with a bold white label, placed at (1590, 990), on
 * the same row as the repeat-tutorial button's Y of 990. Its children are added only once the
 * scene's coroutine has fetched the font, so nothing is shown before then.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.util.FontLoader
import korlibs.image.color.Colors
import korlibs.image.text.TextAlignment
import korlibs.io.async.async
import korlibs.korge.scene.Scene
import korlibs.korge.view.Container
import korlibs.korge.view.align.centerXBetween
import korlibs.korge.view.align.centerYBetween
import korlibs.korge.view.graphics
import korlibs.korge.view.text
import korlibs.korge.view.xy

class TutorialSkipTutorialButton(scene: Scene): Container() {

    companion object {
        const val X = 1590.0
        const val Y = 990.0
        const val WIDTH = 310.0
        const val HEIGHT = 70.0
    }

    init {
        xy(X, Y)

        scene.async {
            val font = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)
            graphics {
                // Filled rounded rectangle; the label is added to the button itself
                fill(Colors["#066DB0"]) {
                    // The box size comes from the same constants used for centering below, so the
                    // label is centered over the 310 by 70 area the shape covers.
                    roundRect(0.0, 0.0, WIDTH, HEIGHT, 120.0, 120.0)
                    text(
                        text = "SKIP TUTORIAL",
                        textSize = 40.0,
                        color = Colors.WHITE,
                        font = font,
                        alignment = TextAlignment.TOP_LEFT,
                    ) {
                        centerXBetween(0.0, WIDTH)
                        centerYBetween(0.0, HEIGHT)
                    }
                }
            }
        }
    }

}
