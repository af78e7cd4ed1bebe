package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.PhysicsBounds

/**
 * Complete definition of a sport scene.
 * This is the core data structure that defines everything about how a scene looks and behaves.
 *
 * Scenes store animation metadata only; lookup is done via getAnimation() and introAnimation.
 */
interface SportScene {
    /** Unique identifier for this scene */
    val id: String

    /** Human-readable display name */
    val displayName: String

    /** Description of the scene for UI display */
    val description: String get() = ""

    /** Icon resource name for UI (optional) */
    val iconResource: String? get() = null

    /** Asset path to the model file */
    val modelAssetPath: String

    /** Default rendering configuration for this scene */
    val renderingConfig: SceneRenderingConfig

    /** Default physics bounds for this scene */
    val defaultPhysicsBounds: PhysicsBounds

    /** Default camera presets for this scene */
    val cameraPresets: List<CameraPreset>

    /** Default camera preset ID (falls back to the first preset if no match) */
    val defaultCameraPresetId: String

    /**
     * Pre-configured scene configurations (optional).
     * These are starting points that users can select and customize.
     */
    val sceneConfigurations: List<SceneConfiguration>

    /**
     * Default scene configuration ID (optional).
     * Uses the configuration marked as default, otherwise the first one; null if there are none.
     */
    val defaultSceneConfigurationId: String?
        get() = sceneConfigurations.firstOrNull { it.isDefault }?.id
            ?: sceneConfigurations.firstOrNull()?.id

    /** Capabilities this scene supports */
    val capabilities: Set<SceneCapability>

    /** Mesh visibility presets for switching between background configurations */
    val meshVisibilityPresets: Map<String, MeshVisibilityPreset> get() = emptyMap()

    /**
     * Name of the fixation target mesh in the model.
     * Null by default.
     */
    val fixationMeshName: String? get() = null

    /**
     * Animations defined in this scene.
     * Empty by default - scenes can override to add animations.
     */
    val animations: List<SceneAnimation> get() = emptyList()

    /**
     * Check if this scene has a specific capability
     */
    fun hasCapability(capability: SceneCapability): Boolean {
        // Set membership test; the registry's getByCapability and getByCapabilities both filter
        // through this method, so an override changes what they return.
        return capabilities.contains(capability)
    }

    /**
     * Get the default camera preset
     */
    val defaultCameraPreset: CameraPreset
        get() = getCameraPreset(defaultCameraPresetId)
            ?: cameraPresets.first()

    /**
     * Get the default scene configuration (if defined)
     */
    val defaultSceneConfiguration: SceneConfiguration?
        get() = defaultSceneConfigurationId?.let { id ->
            getSceneConfiguration(id)
        } ?: sceneConfigurations.firstOrNull()

    /**
     * Get a scene configuration by ID
     */
    fun getSceneConfiguration(id: String): SceneConfiguration? {
        // First match wins, so with duplicate ids later configurations are unreachable. Null for
        // an unknown id makes defaultSceneConfiguration fall back to the first configuration.
        return sceneConfigurations.find { it.id == id }
    }

    /**
     * Get a camera preset by ID
     */
    fun getCameraPreset(id: String): CameraPreset? {
        // Null for an unknown id makes defaultCameraPreset fall back to cameraPresets.first(),
        // which throws NoSuchElementException on an empty list, so every scene needs at least one
        // preset.
        return cameraPresets.find { it.id == id }
    }

    /**
     * Get an animation by ID
     */
    fun getAnimation(id: String): SceneAnimation? = animations.find { it.id == id }

    /** Intro animation, if defined */
    val introAnimation: SceneAnimation?
        get() = animations.find { it.type == AnimationType.INTRO }
}
