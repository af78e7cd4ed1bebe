/*
 * Moves a FreeCamera between sport scenes taken from SportSceneRegistry. Loading a scene plays its
 * intro animation, tweens to its default camera preset or jumps straight there, and then applies a
 * scene configuration; configurations and presets can also be switched later, with a 0.6 tween or
 * at once. All camera motion goes through a single AnimationController built on the camera, so
 * update must be called with frame time for any tween to move. The current scene, configuration
 * and preset are kept here and each change is reported to listeners in the order they were added.
 * Lookups by id use the current scene, so a scene must be loaded first.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.activityframework.tool.mot3d.camera.FreeCamera
import com.dalvirel.baseframework.model.mot3d.CameraState

/**
 * Manager for sport scene switching and animation.
 */
class SceneManager(private val camera: FreeCamera) {
    
    // Available scenes
    val availableScenes: List<SportScene>
        get() = SportSceneRegistry.getAll()
    
    // Current state
    var currentScene: SportScene? = null
        /**
         * The setters are private, so these values change only through the load and set methods,
         * each of which also notifies listeners.
         */
        private set
    var currentConfiguration: SceneConfiguration? = null
        private set
    var currentCameraPreset: CameraPreset? = null
        private set
    
    // Animation controller
    val animationController = AnimationController(camera)
    
    // Listeners
    private val listeners = mutableListOf<SceneManagerListener>()
    
    /**
     * Load a scene by ID.
     */
    fun loadScene(sceneId: String, animate: Boolean = true, configurationId: String? = null): Boolean {
        // Returns false and changes nothing when the registry has no scene for this id.
        val scene = SportSceneRegistry.get(sceneId) ?: return false
        return loadScene(scene, animate, configurationId)
    }
    
    /**
     * Load a scene.
     */
    fun loadScene(scene: SportScene, animate: Boolean = true, configurationId: String? = null): Boolean {
        // The previous scene is captured for onSceneLoaded before it is overwritten. Configuration
        // and preset are cleared so the old scene's values are not reported for the new one.
        val previousScene = currentScene
        currentScene = scene
        currentConfiguration = null
        currentCameraPreset = null
        
        // Notify listeners
        notifyListeners { it.onSceneLoading(scene) }
        
        // When animating, the configuration is applied only in the completion callback. So
        // onSceneLoaded below fires while the camera is still moving and currentConfiguration is
        // still null. Neither animated path sets currentCameraPreset.
        if (animate) {
            val introAnimation = scene.introAnimation
            if (introAnimation != null) {
                // Play intro animation if available
                animationController.playAnimation(introAnimation) {
                    // Apply default configuration after intro
                    val configId = configurationId ?: scene.defaultSceneConfigurationId
                    // An explicit configurationId takes priority over the scene default. The id is
                    // resolved against whichever scene is current when the callback runs, and it
                    // is applied without a tween because the camera has already arrived.
                    if (configId != null) {
                        setConfiguration(configId, animate = false)
                    }
                }
            } else {
                // Animate to the default camera preset, then apply configuration
                animationController.animateTo(scene.defaultCameraPreset, duration = 1.0f) {
                    val configId = configurationId ?: scene.defaultSceneConfigurationId
                    if (configId != null) {
                        setConfiguration(configId, animate = false)
                    }
                }
            }
        } else {
            // Immediately apply camera preset
            val preset = scene.defaultCameraPreset
            // The preset is recorded here, but applying a configuration just below resets
            // currentCameraPreset to null. The preset therefore stays set only when neither
            // configurationId nor a scene default exists.
            animationController.setImmediate(preset)
            currentCameraPreset = preset
            
            // Apply configuration
            val configId = configurationId ?: scene.defaultSceneConfigurationId
            if (configId != null) {
                setConfiguration(configId, animate = false)
            }
        }
        
        notifyListeners { it.onSceneLoaded(scene, previousScene) }
        return true
    }
    
    /**
     * Load the default scene.
     */
    fun loadDefaultScene(animate: Boolean = true): Boolean {
        // Returns false when the registry offers no default scene.
        val defaultScene = SportSceneRegistry.getDefaultOrNull() ?: return false
        return loadScene(defaultScene, animate)
    }
    
    /**
     * Switch to a scene configuration by ID.
     */
    fun setConfiguration(configurationId: String, animate: Boolean = true): Boolean {
        // Returns false with no state change when no scene is loaded or the current scene has no
        // configuration with this id.
        val scene = currentScene ?: return false
        val config = scene.getSceneConfiguration(configurationId) ?: return false
        return setConfiguration(config, animate)
    }
    
    /**
     * Switch to a scene configuration.
     */
    fun setConfiguration(configuration: SceneConfiguration, animate: Boolean = true): Boolean {
        // The configuration object is not checked against the current scene. Its own camera fields
        // are copied into a CameraState, so the camera follows the configuration rather than a
        // named preset.
        val previousConfig = currentConfiguration
        currentConfiguration = configuration
        
        // Apply camera preset from configuration
        val cameraState = CameraState(
            position = configuration.cameraPosition,
            yaw = configuration.cameraYaw,
            pitch = configuration.cameraPitch,
            fov = configuration.cameraFov
        )
        
        // A switch made by the user tweens over 0.6. loadScene passes animate = false so the
        // camera jumps once its intro has finished.
        if (animate) {
            animationController.animateTo(cameraState, duration = 0.6f)
        } else {
            animationController.setImmediate(cameraState)
        }
        
        currentCameraPreset = null // Clear preset, using config directly
        
        notifyListeners { it.onConfigurationChanged(configuration, previousConfig) }
        return true
    }
    
    /**
     * Apply a camera preset.
     */
    fun setCameraPreset(presetId: String, animate: Boolean = true): Boolean {
        val scene = currentScene ?: return false
        val preset = scene.getCameraPreset(presetId) ?: return false
        return setCameraPreset(preset, animate)
    }
    
    /**
     * Apply a camera preset.
     */
    fun setCameraPreset(preset: CameraPreset, animate: Boolean = true): Boolean {
        // previousPreset is null after a scene load or a configuration change, because both clear
        // currentCameraPreset.
        val previousPreset = currentCameraPreset
        currentCameraPreset = preset
        
        if (animate) {
            animationController.animateTo(preset, duration = 0.6f)
        } else {
            animationController.setImmediate(preset)
        }
        
        notifyListeners { it.onCameraPresetChanged(preset, previousPreset) }
        return true
    }
    
    /**
     * Play a camera animation.
     */
    fun playAnimation(animationId: String): Boolean {
        // The animation is started without a completion callback, and onAnimationStarted fires as
        // soon as it is handed to the controller.
        val scene = currentScene ?: return false
        val animation = scene.getAnimation(animationId) ?: return false
        animationController.playAnimation(animation)
        notifyListeners { it.onAnimationStarted(animation) }
        return true
    }
    
    /**
     * Stop current animation.
     */
    fun stopAnimation() {
        // Stopping notifies no listener and leaves the current scene, configuration and preset
        // unchanged.
        animationController.cancel()
    }
    
    /**
     * Update animation state.
     */
    fun update(deltaTime: Float) {
        // Forwards elapsed frame time to the animation controller. Call this regularly while any
        // animation started here is running.
        animationController.update(deltaTime)
    }
    
    /**
     * Add listener for scene events.
     */
    fun addListener(listener: SceneManagerListener) {
        // Duplicates are not filtered, so a listener added twice receives every event twice.
        listeners.add(listener)
    }
    
    /**
     * Remove listener.
     */
    fun removeListener(listener: SceneManagerListener) {
        listeners.remove(listener)
    }
    
    /**
     * Inlined so each call site's lambda needs no allocation; listeners are invoked in insertion
     * order.
     */
    private inline fun notifyListeners(action: (SceneManagerListener) -> Unit) {
        listeners.forEach(action)
    }
}
