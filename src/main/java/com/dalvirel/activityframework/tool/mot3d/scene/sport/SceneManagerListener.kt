/*
 * Callbacks that SceneManager invokes on scene loading, configuration, preset and animation
 * changes; every method has an empty default, so implementers override only the events they need.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Listener for scene change events.
 */
interface SceneManagerListener {
    fun onSceneLoading(scene: SportScene) {}
    fun onSceneLoaded(scene: SportScene, previousScene: SportScene?) {}
    fun onConfigurationChanged(configuration: SceneConfiguration, previousConfiguration: SceneConfiguration?) {}
    fun onCameraPresetChanged(preset: CameraPreset, previousPreset: CameraPreset?) {}
    fun onAnimationStarted(animation: SceneAnimation) {}
}
