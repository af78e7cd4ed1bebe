/*
 * A scene that builds no content of its own. On init it hands straight off to startTool with the
 * config and its tutorial flag. Any exception while starting is printed and reported through
 * config.callback as a cancellation with a message.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.startTool
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig

import korlibs.korge.view.SContainer

class SceneEmpty(config: ToolRunConfig) : GenericScene(config) {


    /**
     * Left empty because all the work happens in sceneInit.
     */
    override suspend fun doSceneInit() {

    }


    override fun isTutorialScene(): Boolean {
        return false
    }

    override suspend fun SContainer.sceneInit() {
        try {
            startTool(config, config.playTutorial)

        } catch (ex: Exception) {
            ex.printStackTrace()
            config.callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED, "A problem was detected while loading the activity settings."))
        }
    }
}
