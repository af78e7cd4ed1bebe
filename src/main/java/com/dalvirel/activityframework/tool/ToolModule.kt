/*
 * Starts a KorGE window for a tool from one ToolRunConfig. getKorgeToolConfig opens a 640x480
 * window that shows a 1920x1080 virtual canvas. It takes the background colour from the config's
 * theme and starts on SceneEmpty. Its injector builds the loaders, handlers, tutorials and scenes,
 * and each scene gets the same config. runKorgeTool hands that setup to KorgeWithConfig and turns
 * off clipping on the stage.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.comm.BalanceBoardDataHandler
import com.dalvirel.activityframework.comm.BluetoothMessageHandler
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.tool.ri.Scene
import com.dalvirel.activityframework.tool.sa.tutorial.Tutorial
import com.dalvirel.activityframework.util.FontLoader
import com.dalvirel.activityframework.util.ImageLoader

import korlibs.korge.Korge
import korlibs.korge.KorgeWithConfig
import korlibs.math.geom.Size2D
import korlibs.render.GameWindow

suspend fun runKorgeTool(toolRunConfig: ToolRunConfig) {
	KorgeWithConfig(getKorgeToolConfig(toolRunConfig)) {
		clip = false
	}
}

fun getKorgeToolConfig(toolRunConfig: ToolRunConfig): Korge {
	// Prototype mappings build a new scene or tutorial each time one is requested. Singleton
	// mappings share one FontLoader, one ImageLoader and one of each handler across all scenes.
	// Both handlers get the same activityListeners from the config.
	return Korge(
		windowSize = Size2D(640, 480),
		virtualSize = Size2D(1920.0, 1080.0),
		backgroundColor = toolRunConfig.theme.backgroundColor,
		quality = GameWindow.Quality.QUALITY,
		mainSceneClass = SceneEmpty::class,
		fullscreen = false,
		configInjector = {
			mapPrototype(SceneEmpty::class) {
				SceneEmpty(toolRunConfig)
			}
			mapSingleton(FontLoader::class) { FontLoader() }
			mapSingleton(ImageLoader::class) { ImageLoader() }
			mapSingleton(BluetoothMessageHandler::class) { BluetoothMessageHandler(toolRunConfig.activityListeners) }
			mapSingleton(BalanceBoardDataHandler::class) { BalanceBoardDataHandler(toolRunConfig.activityListeners) }
			mapPrototype(Tutorial::class) { Tutorial(toolRunConfig) }
			mapPrototype(Scene::class) { Scene(toolRunConfig) }
			mapPrototype(com.dalvirel.activityframework.tool.ehc.tutorial.Tutorial::class) { com.dalvirel.activityframework.tool.ehc.tutorial.Tutorial(toolRunConfig) }
			mapPrototype(com.dalvirel.activityframework.tool.pt.tutorial.Tutorial::class) { com.dalvirel.activityframework.tool.pt.tutorial.Tutorial(toolRunConfig) }
			mapPrototype(com.dalvirel.activityframework.tool.bb.Scene::class) { com.dalvirel.activityframework.tool.bb.Scene(toolRunConfig) }
		}
	)
}
