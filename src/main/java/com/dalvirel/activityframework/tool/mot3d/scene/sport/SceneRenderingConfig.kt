/*
 * Immutable bundle of rendering settings (scene transform, lighting, shadows, reflections, ambient
 * occlusion, floor height and environment toggles) with defaults for every field, plus two presets
 * made by overriding a few of them.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Scene rendering configuration.
 * Controls visual appearance and lighting.
 */
data class SceneRenderingConfig(
    // Court/arena scale and position
    val scale: Float = 1.0f,
    val rotation: Vec3 = Vec3.ZERO,
    val offset: Vec3 = Vec3.ZERO,    // Position offset
    
    // Lighting
    val hdriAssetPath: String? = null,
    val ambientColor: Vec3 = Vec3(0.3f, 0.3f, 0.3f),
    val lightDirection: Vec3 = Vec3(-0.5f, -1.0f, -0.3f).normalized(),
    val lightColor: Vec3 = Vec3(1.0f, 1.0f, 1.0f),
    
    // Shadows
    val shadowsEnabled: Boolean = true,
    val shadowSoftness: Float = 0.5f,
    val shadowIntensity: Float = 1.0f,
    
    // Reflections
    val reflectionsEnabled: Boolean = true,
    val reflectionIntensity: Float = 0.3f,
    
    // Ambient occlusion
    val aoEnabled: Boolean = true,
    
    // Floor
    val floorY: Float = 0.0f,
    
    // Environment
    val showSkybox: Boolean = true,
    val showLogo: Boolean = true
) {
    companion object {
        /**
         * Matches the constructor defaults except reflectionIntensity, which is 0.4 instead of
         * 0.3.
         */
        val INDOOR_DEFAULT = SceneRenderingConfig(
            reflectionIntensity = 0.4f
        )
        
        /**
         * Uses a differently tilted, normalized light direction and turns reflections off;
         * reflectionIntensity keeps its 0.3 default.
         */
        val OUTDOOR_DEFAULT = SceneRenderingConfig(
            lightDirection = Vec3(-0.3f, -1.0f, -0.5f).normalized(),
            reflectionsEnabled = false
        )
    }
}
