/*
 * Draws a button with a white 2-pixel outlined rounded rectangle and a centered bold label, placed
 * at (300, 990) in its parent's coordinates. The drawing runs in a coroutine on the scene because
 * the font is fetched from the scene's injector, so the container stays empty until that coroutine
 * runs.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader
import korlibs.image.color.Colors
import korlibs.image.text.TextAlignment
import korlibs.io.async.async
import korlibs.korge.view.Container
import korlibs.korge.view.align.centerXBetween
import korlibs.korge.view.align.centerYBetween
import korlibs.korge.view.graphics
import korlibs.korge.view.text
import korlibs.korge.view.xy
import korlibs.math.geom.vector.StrokeInfo

class TutorialRepeatTutorialButton(scene: GenericScene) : Container() {

    companion object {
        const val X = 300
        const val Y = 990
        const val WIDTH = 340
        const val HEIGHT = 70
    }

    init {
        xy(X, Y)
        scene.async {
            val font = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)
            graphics {
                // Outlined rounded rectangle; the label is added to the button itself
                stroke(Colors["#FFFFFF"], StrokeInfo(thickness = 2.0)) {
                    roundRect(0, 0, WIDTH, HEIGHT, 80, 80)
                    text(
                        text = "REPEAT TUTORIAL",
                        textSize = 44.0,
                        color = Colors.WHITE,
                        font = font,
                        alignment = TextAlignment.TOP_LEFT,
                    ) {
                        // Centering uses the label's measured size against the 340 by 70 box: a
                        // label 300 wide gets x = (0 + 340 - 300) / 2 = 20.
                        centerXBetween(0, WIDTH)
                        centerYBetween(0, HEIGHT)
                    }
                }
            }
        }
    }
}
