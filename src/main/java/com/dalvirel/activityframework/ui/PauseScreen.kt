/*
 * Builds a full-screen pause overlay: a grey backdrop is added during construction, and a header
 * plus three buttons are attached later, once localized strings load. Strings are read on the IO
 * dispatcher and views are attached on the main dispatcher. Each button reports its choice by
 * passing a PauseMenuButtonType to the constructor's callback.
 */
package com.dalvirel.activityframework.ui

import com.dalvirel.activityframework.generated.resources.Res
import com.dalvirel.activityframework.generated.resources.game
import com.dalvirel.activityframework.generated.resources.main_menu
import com.dalvirel.activityframework.generated.resources.paused
import com.dalvirel.activityframework.generated.resources.restart
import com.dalvirel.activityframework.generated.resources.resume
import com.dalvirel.activityframework.model.ActivityTheme
import com.dalvirel.activityframework.tool.GenericScene
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.ImageLoader
import korlibs.image.color.Colors
import korlibs.korge.view.Container
import korlibs.korge.view.SolidRect
import korlibs.korge.view.addTo
import korlibs.korge.view.center
import korlibs.korge.view.xy
import korlibs.math.geom.Size2D
import korlibs.io.async.async
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.jetbrains.compose.resources.getString

class PauseScreen(
    scene: GenericScene,
    theme: ActivityTheme,
    callback: (PauseMenuButtonType) -> Unit): Container() {

    /**
     * Values handed to the callback, one per button.
     */
    enum class PauseMenuButtonType {
        RESUME,
        RESTART,
        MAIN_MENU
    }

    init {
        // center() moves the anchor to the rect's middle, so placing it at (960, 540) makes it
        // span 0..1920 by 0..1080. It is added first, so it draws beneath later children.
        SolidRect(Size2D(1920.0, 1080.0), Colors["#71767E"]).addTo(this).xy(960.0, 540.0).center()

        // Lookups run off the main thread and construction returns before anything below is
        // attached, so the header and buttons appear asynchronously.
        CoroutineScope(Dispatchers.IO).launch {

            val game = getString(Res.string.game)
            val paused = getString(Res.string.paused)
            val resume = getString(Res.string.resume)
            val restart = getString(Res.string.restart)
            val mainMenu = getString(Res.string.main_menu)
            withContext(Dispatchers.Main) {
                addChild(ScoreArea(scene, theme).apply {
                    // The header shows the game label over the paused label, both at size 30.
                    setValues(game, 30.0, paused, 30.0)
                })

            // x position of the buttons along the right edge
            val rightPosition = 1644.0

            // Loaders come from the scene's injector, inside the scene's own coroutine scope.
            scene.async {
                val imageLoader = scene.injector.get<ImageLoader>()
                val font = scene.injector.get<FontLoader>().get(FontLoader.Font.BOLD_FONT)
                addChild(PauseMenuButton(
                    font,
                    resume,
                    imageLoader.get(ImageLoader.ImageType.PLAY),
                    onClickParam = {
                        callback(PauseMenuButtonType.RESUME)
                    }
                ).xy(rightPosition, 20.0)
                )

                // This button sits 92 pixels below the resume button.
                addChild(PauseMenuButton(
                    font,
                    restart,
                    imageLoader.get(ImageLoader.ImageType.RESTART),
                    onClickParam = {
                        callback(PauseMenuButtonType.RESTART)
                    }
                ).xy(rightPosition, 112.0)
                )

                // No icon is passed here, unlike the other two buttons; y 978 puts it near the
                // bottom of the 1080-high screen.
                addChild(PauseMenuButton(
                    font,
                    mainMenu,
                    onClickParam = {
                        callback(PauseMenuButtonType.MAIN_MENU)
                    }
                ).xy(rightPosition, 978.0)
                )
                }
            }
        }
    }
}
