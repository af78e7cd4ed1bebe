/*
 * Builds a rounded outline button with a localized label at fixed coordinates. The label string is
 * fetched on the IO dispatcher, then the code switches to the main dispatcher to position the
 * container and start a coroutine on the scene. That coroutine gets the bold font from the scene's
 * injector and adds the outline and the centered label. Until both steps finish, the container is
 * empty and sits at its default position.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.back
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

/**
 * Both constructor arguments are used only inside the init coroutine; they are not stored as
 * fields.
 */
class TutorialBackButton(scene: Scene, theme: ActivityTheme) : Container() {
    companion object {
        const val HEIGHT = 66
        const val WIDTH = 220
        const val Y = 990
        /**
         * X of 30 plus WIDTH of 220 ends at 250, leaving a 10 unit gap before the next button's X
         * of 260.
         */
        const val X = 30
    }

    init {
        // The label is loaded off the main thread, the views are built on it
        CoroutineScope(Dispatchers.IO).launch {
            val text = getString(Res.string.back)

            // Views are only touched on the main dispatcher, so positioning waits until the string
            // has resolved.
            withContext(Dispatchers.Main) {
                xy(X, Y)

                scene.async {
                    val font: BitmapFont = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)

                    // Button outline
                    val graphics = Graphics(EmptyShape, GraphicsRenderer.SYSTEM).addTo(this@TutorialBackButton)
                    graphics.shape = buildShape {
                        stroke(theme.backButtonBorderColor, StrokeInfo(thickness = 2.0)) {
                            // Both corner radii are WIDTH / 2, which is 110.
                            roundRect(0, 0, WIDTH, HEIGHT, WIDTH / 2, WIDTH / 2)

                            // Text
                            val backText = this@TutorialBackButton.text(
                                text,
                                textSize = 44.0,
                                color = theme.backButtonTextColor,
                                font = font,
                                alignment = TextAlignment.TOP_LEFT
                            )
                            // Centering uses the label's measured size, so labels of different
                            // lengths stay centered in the 220 by 66 box.
                            backText.centerXBetween(0, WIDTH)
                            backText.centerYBetween(0, HEIGHT)
                        }
                    }
                    // The shape was just replaced, so the outline is redrawn here.
                    graphics.redrawIfRequired()

                    graphics
                }
            }
        }
    }
}
