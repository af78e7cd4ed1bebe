/*
 * Builds a blue rounded-rectangle start button whose label is a localized string from the
 * generated compose resources. The constructor returns at once: a coroutine on the IO dispatcher
 * loads the string, switches to the main dispatcher, and then starts a scene coroutine that
 * fetches the bold font and adds the shape and centered label. It never sets its own position, so
 * the code that adds it must place it.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.start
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
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

class TutorialStartToolButton(scene: GenericScene) : Container() {

    companion object {
        const val WIDTH = 270
        const val HEIGHT = 70
    }

    init {
        // Load the localized label off the main thread, then build the view on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            // The string is read before the font because the text view needs both values; until
            // this chain finishes, the container has no children.
            val startText = getString(Res.string.start)
            withContext(Dispatchers.Main) {
                scene.async {
                    val font = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)
                    graphics {
                        fill(Colors["#066DB0"]) {
                            roundRect(0, 0, WIDTH, HEIGHT, 80, 80)
                            text(
                                text = startText,
                                textSize = 44.0,
                                color = Colors.WHITE,
                                font = font,
                                alignment = TextAlignment.TOP_LEFT,
                            ) {
                                centerXBetween(0, WIDTH)
                                centerYBetween(0, HEIGHT)
                            }
                        }
                    }
                }
            }
        }
    }
}
