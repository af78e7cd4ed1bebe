package com.dalvirel.activityframework.tool.mot3d.session

/**
 * Rendering settings for 3D visual quality and effects.
 *
 * These are renderer configuration settings, not application state.
 * Derived read-only values: useDuboisAnaglyph, shadowSoftness.
 */
class RenderSettings {
    // Stereo 3D rendering
    var stereoEnabled: Boolean = false
    var ipd: Float = 0.064f  // Interpupillary distance in meters (64mm default)
        set(value) {
            // Out-of-range values are clamped, not rejected: 0.5 becomes 0.2, and 0.005 becomes
            // 0.01.
            field = value.coerceIn(0.01f, 0.2f)  // Clamp to realistic range
        }
    var stereoAlgorithm: StereoAlgorithm = StereoAlgorithm.ANAGLYPH_DUBOIS

    // Shadows
    var shadowsEnabled: Boolean = true
    var shadowIntensity: Float = 1.0f
        set(value) {
            field = value.coerceIn(0.0f, 1.0f)
        }
    var shadowQuality: ShadowQuality = ShadowQuality.SOFT

    // Reflections
    var reflectionsEnabled: Boolean = true
    var reflectionIntensity: Float = 0.1f
        set(value) {
            field = value.coerceIn(0.0f, 1.0f)
        }

    // Ambient occlusion
    var aoEnabled: Boolean = true

    // Background/skybox
    var showSkybox: Boolean = false
    var useHdriSkybox: Boolean = false

    // UI elements
    var showLogo: Boolean = false

    // Mesh preset
    var activeMeshPresetId: String? = null
    
    // Hidden meshes (which meshes to hide, regardless of active preset)
    var hiddenMeshNames: Set<String> = emptySet()
    

    /**
     * Apply venue configuration overrides to render settings.
     * Intensities are clamped by their setters.
     */
    fun applyFromVenueConfig(
        shadowsEnabled: Boolean,
        shadowIntensity: Float,
        reflectionIntensity: Float,
        aoEnabled: Boolean,
        showSkybox: Boolean,
        useHdri: Boolean,
        showLogo: Boolean
    ) {
        // Overwrites only these seven fields; stereo, mesh preset and hidden meshes keep their
        // values.
        this.shadowsEnabled = shadowsEnabled
        // Assigned through the clamping setters, so a venue value of 1.5 is stored as 1.0.
        this.shadowIntensity = shadowIntensity
        this.reflectionIntensity = reflectionIntensity
        this.aoEnabled = aoEnabled
        this.showSkybox = showSkybox
        this.useHdriSkybox = useHdri
        this.showLogo = showLogo
    }
    
    // Derived properties
    val useDuboisAnaglyph: Boolean
        get() = stereoAlgorithm == StereoAlgorithm.ANAGLYPH_DUBOIS
    
    /**
     * SOFT gives 1 and everything else, currently HARD, gives 0.
     */
    val shadowSoftness: Int
        get() = if (shadowQuality == ShadowQuality.SOFT) 1 else 0
}
