@file:JvmName("ToolExtKt")

package com.dalvirel.activityframework.extension

import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.baseframework.constant.ActivityType
import com.noheltcj.rxcommon.subjects.BehaviorSubject
import korlibs.korge.scene.Scene

/**
 * Enters the KorGE scene for the tool in [config]: its tutorial when [playTutorial] is set and the tool has one,
 * otherwise the tool itself. A tool with no KorGE scene is reported as INVALID_GAME_TYPE, so the host runs it.
 */
suspend fun Scene.startTool(config: ToolRunConfig, playTutorial: Boolean) {
    val tutorial = when (config.settings.activityType) {
        ActivityType.SPLIT_ATTENTION -> com.dalvirel.activityframework.tool.sa.tutorial.Tutorial::class
        ActivityType.EYE_HAND_COORDINATION -> com.dalvirel.activityframework.tool.ehc.tutorial.Tutorial::class
        ActivityType.RECOGNITION_SPEED -> com.dalvirel.activityframework.tool.pt.tutorial.Tutorial::class
        else -> null
    }
    val tool = when (config.settings.activityType) {
        ActivityType.RESPONSE_INHIBITION -> com.dalvirel.activityframework.tool.ri.Scene::class
        ActivityType.DYNAMIC_BALANCE, ActivityType.POSTURAL_SWAY -> com.dalvirel.activityframework.tool.bb.Scene::class
        else -> null
    }
    val scene = tutorial?.takeIf { playTutorial } ?: tool
    if (scene == null) {
        config.callback?.invoke(ToolCallback(ToolCallbackType.INVALID_GAME_TYPE))
    } else {
        sceneContainer.changeTo(scene)
    }
}

/**
 * Calls [onNext] with the subject's current value and then with every new one.
 */
fun <T> BehaviorSubject<T>.observe(onNext: (T) -> Unit) {
    subscribe(onNext)
}
