/*
 * A minimal KorGE scene that shows a logo from the resources, scaled to 0.8 and placed at 256,
 * 256. Clicking the logo reports a game cancellation through config.callback. A per-frame updater
 * increments counterTest.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig

import korlibs.image.format.readBitmap
import korlibs.io.file.std.resourcesVfs
import korlibs.korge.input.onClick
import korlibs.korge.scene.Scene
import korlibs.korge.view.SContainer
import korlibs.korge.view.addUpdater
import korlibs.korge.view.image
import korlibs.korge.view.scale
import korlibs.korge.view.xy

class SimpleScene (private val config : ToolRunConfig) : Scene() {

    private var counterTest = 0
    override suspend fun SContainer.sceneInit() {

        sceneContainer.addUpdater {
            counterTest++
        }

        // Suspends until the resource is loaded and decoded, and throws if the file cannot be
        // read.
        val bitmap = resourcesVfs["tool_dalvirel_logo.png"].readBitmap()
        image(bitmap) {
            scale(0.8)
            xy(256.0, 256.0)
            onClick {
                config.callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED))
            }
        }
    }

}
