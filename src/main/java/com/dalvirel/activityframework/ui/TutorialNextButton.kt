/*
 * Builds a rounded outline button with a fixed label. The button is positioned at once, and its
 * outline and label are added later in a coroutine started on the scene. That coroutine gets the
 * bold font from the scene's injector, so the container stays empty until it runs. Colors come
 * from the theme's back button entries.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.model.ActivityTheme
import com.dalvirel.activityframework.util.FontLoader
import korlibs.io.async.async
import korlibs.image.font.BitmapFont
import korlibs.image.text.TextAlignment
import korlibs.image.vector.EmptyShape
import korlibs.image.vector.buildShape
import korlibs.korge.scene.Scene
import korlibs.korge.view.Container
import korlibs.korge.view.Graphics
import korlibs.korge.view.GraphicsRenderer
import korlibs.korge.view.addTo
import korlibs.korge.view.align.centerXBetween
import korlibs.korge.view.align.centerYBetween
import korlibs.korge.view.text
import korlibs.korge.view.xy
import korlibs.math.geom.vector.StrokeInfo

class TutorialNextButton(scene: Scene, theme: ActivityTheme) : Container() {
    companion object {
        const val HEIGHT = 66
        const val WIDTH = 220
        const val Y = 990
        /**
         * 260 starts 10 units after the back button, which spans 30 to 250.
         */
        const val X = 260
    }

    init {
        // Positioning happens immediately here because no string has to load first.
        xy(X, Y)

        scene.async {
            val font: BitmapFont = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)

            // Button outline
            val graphics = Graphics(EmptyShape, GraphicsRenderer.SYSTEM).addTo(this@TutorialNextButton)
            graphics.shape = buildShape {
                stroke(theme.backButtonBorderColor, StrokeInfo(thickness = 2.0)) {
                    // Corner radii are WIDTH / 2, which is 110.
                    roundRect(0, 0, WIDTH, HEIGHT, WIDTH / 2, WIDTH / 2)

                    // Text
                    val backText = this@TutorialNextButton.text(
                        "NEXT",
                        textSize = 44.0,
                        color = theme.backButtonTextColor,
                        font = font,
                        alignment = TextAlignment.TOP_LEFT
                    )
                    // The label is centered inside the 220 by 66 outline using its measured size.
                    backText.centerXBetween(0, WIDTH)
                    backText.centerYBetween(0, HEIGHT)
                }
            }
            // The outline shape was just set, so it is redrawn now.
            graphics.redrawIfRequired()

            graphics
        }
    }
}
