package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

/**
 * Configuration for the Orbital (Cylinder) motion model.
 *
 * Supports concentric orbital layers on a virtual cylinder:
 * - Ramp-up/Ramp-down velocity curves
 * - Configurable orbital radius and height
 * - Multiple concentric layers with per-layer overrides
 * - Optional random direction reversals
 *
 * All fields have defaults and can be overridden from JSON.
 *
 * ## Example JSON
 * ```json
 * {
 *     "baseSpeed": 0.2,
 *     "rampUpDuration": 1.0,
 *     "rampDownDuration": 0.8,
 *     "cylinderHeight": 0.15,
 *     "cylinderRadius": 0.05,
 *     "enableReversals": false,
 *     "reversalInterval": 3.0,
 *     "layers": [
 *         { "objectCount": 8 },
 *         { "objectCount": 6, "speed": 0.3, "direction": -1 },
 *         { "objectCount": 4, "cylinderRadius": 0.03 }
 *     ],
 *     "targetCount": 3
 * }
 * ```
 *
 * @property baseSpeed Base speed (peak velocity during cruise)
 * @property rampUpDuration Duration for accelerating from 0 to peak speed
 * @property rampDownDuration Duration for decelerating from peak speed to 0
 * @property cylinderHeight Height of the orbital cylinder
 * @property cylinderRadius Base radius of the orbital cylinder
 * @property enableReversals Whether objects can randomly reverse direction globally
 * @property reversalInterval Base interval between direction reversals
 * @property reversalJitter Random variation in reversal timing (0.0 to 1.0)
 * @property layers List of concentric orbital layers with per-layer overrides
 * @property center The world-space center of the orbital cylinder path
 * @property targetCount Default number of objects that are targets
 */
@Serializable
data class OrbitalConfig(
    val baseSpeed: Float = 0.2f,
    val rampUpDuration: Float = 1.0f,
    val rampDownDuration: Float = 0.8f,
    val cylinderHeight: Float = 0.15f,
    val cylinderRadius: Float = 0.05f,
    val enableReversals: Boolean = false,
    val reversalInterval: Float = 3.0f,
    val reversalJitter: Float = 0.3f,
    val layers: List<OrbitalLayerConfig> = listOf(OrbitalLayerConfig(objectCount = 8)),
    val center: Vec3? = null,
    val targetCount: Int = 3
) {
    /**
     * These checks also run when the config is decoded from JSON, so an invalid file fails with
     * IllegalArgumentException instead of yielding a config. They cover the top-level fields only;
     * per-layer overrides are returned by the getters as given.
     */
    init {
        require(baseSpeed > 0f) { "baseSpeed must be positive" }
        // Zero is allowed for both ramp durations.
        require(rampUpDuration >= 0f) { "rampUpDuration must be non-negative" }
        require(rampDownDuration >= 0f) { "rampDownDuration must be non-negative" }
        require(cylinderHeight > 0f) { "cylinderHeight must be positive" }
        require(cylinderRadius > 0f) { "cylinderRadius must be positive" }
        require(reversalInterval > 0f) { "reversalInterval must be positive" }
        // Both ends are inclusive, so 0 and 1 are accepted.
        require(reversalJitter in 0f..1f) { "reversalJitter must be between 0 and 1" }
        // At least one layer guarantees that layer index 0 always exists.
        require(layers.isNotEmpty()) { "must have at least one layer" }
    }

    /**
     * Returns the total number of objects across all orbital layers.
     */
    val totalObjects: Int
        get() = layers.sumOf { it.objectCount }

    /**
     * Returns the configured number of orbital layers.
     */
    val layerCount: Int
        get() = layers.size

    // ========================================================================
    // Layer-Specific Getters
    // ========================================================================

    /**
     * Gets the effective orbital speed for a specific layer.
     */
    fun effectiveSpeed(layerIndex: Int): Float {
        // Every layer getter requires layerIndex in 0 until layerCount and throws
        // IndexOutOfBoundsException otherwise. A null override falls back to the top-level value.
        return layers[layerIndex].speed ?: baseSpeed
    }

    /**
     * Gets the effective cylinder height for a specific layer.
     */
    fun effectiveCylinderHeight(layerIndex: Int): Float {
        return layers[layerIndex].cylinderHeight ?: cylinderHeight
    }

    /**
     * Gets the effective cylinder radius for a specific layer.
     */
    fun effectiveCylinderRadius(layerIndex: Int): Float {
        return layers[layerIndex].cylinderRadius ?: cylinderRadius
    }

    /**
     * Gets the effective ramp-up duration for a specific layer.
     */
    fun effectiveRampUpDuration(layerIndex: Int): Float {
        return layers[layerIndex].rampUpDuration ?: rampUpDuration
    }

    /**
     * Gets the effective ramp-down duration for a specific layer.
     */
    fun effectiveRampDownDuration(layerIndex: Int): Float {
        return layers[layerIndex].rampDownDuration ?: rampDownDuration
    }

    /**
     * Gets the effective direction for a specific layer (defaults to 1).
     */
    fun effectiveDirection(layerIndex: Int): Int {
        // There is no top-level direction, so 1 is the fallback. An override is returned
        // unchanged, with no limit to 1 or -1.
        return layers[layerIndex].direction ?: 1
    }

    /**
     * Gets the effective target count for a specific layer.
     */
    fun effectiveTargetCount(layerIndex: Int): Int {
        return layers[layerIndex].targetCount ?: targetCount
    }

    /**
     * Gets the effective reversal enabled state for a specific layer.
     */
    fun effectiveReversalEnabled(layerIndex: Int): Boolean {
        return layers[layerIndex].reversalEnabled ?: enableReversals
    }

    /**
     * Gets the effective reversal interval for a specific layer.
     */
    fun effectiveReversalInterval(layerIndex: Int): Float {
        return layers[layerIndex].reversalInterval ?: reversalInterval
    }

    /**
     * Returns the total number of targets across all layers.
     */
    fun getTotalTargets(): Int {
        // Each layer without an override adds the full default count. For example, three layers
        // with no override and targetCount 3 give 9, not 3. The sum is not capped by any layer's
        // objectCount.
        return layers.indices.sumOf { effectiveTargetCount(it) }
    }
}
