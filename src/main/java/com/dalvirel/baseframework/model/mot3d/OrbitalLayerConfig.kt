/*
 * Holds the settings for one orbital layer as a serializable value. Every field except objectCount
 * is nullable, so it can be left unset, and the init block rejects out-of-range values as the
 * object is built.
 */
package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

@Serializable
data class OrbitalLayerConfig(
    val objectCount: Int = 4,
    val gap: Float? = null,
    val speed: Float? = null,
    val cylinderHeight: Float? = null,
    val cylinderRadius: Float? = null,
    val rampUpDuration: Float? = null,
    val rampDownDuration: Float? = null,
    val direction: Int? = null,
    val targetCount: Int? = null,
    val reversalEnabled: Boolean? = null,
    val reversalInterval: Float? = null,
) {
    /**
     * Each nullable check runs only when a value is present, so null passes, while a bad value
     * throws IllegalArgumentException, e.g. gap = -0.5f.
     */
    init {
        // objectCount is never null; the default 4 passes, 0 throws.
        require(objectCount >= 1) { "objectCount must be >= 1" }
        gap?.let { require(it >= 0f) { "gap must be >= 0" } }
        speed?.let { require(it > 0f) { "speed must be > 0" } }
        cylinderHeight?.let { require(it > 0f) { "cylinderHeight must be > 0" } }
        cylinderRadius?.let { require(it > 0f) { "cylinderRadius must be > 0" } }
        rampUpDuration?.let { require(it >= 0f) { "rampUpDuration must be >= 0" } }
        rampDownDuration?.let { require(it >= 0f) { "rampDownDuration must be >= 0" } }
        // Only the signs 1 and -1 pass, so direction = 0 or 2 throws.
        direction?.let { require(it == 1 || it == -1) { "direction must be 1 or -1" } }
        targetCount?.let { require(it >= 0) { "targetCount must be >= 0" } }
        reversalInterval?.let { require(it > 0f) { "reversalInterval must be > 0" } }
    }
}
