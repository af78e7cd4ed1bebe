/*
 * Converts a SceneConfiguration to indented JSON and back, and checks a decoded configuration
 * against range and consistency rules. Decoding and validation report problems as a Result instead
 * of throwing. Validation runs its checks in a fixed order and stops at the first broken rule, so
 * a failure carries one message. deserializeAndValidate chains decoding and then validation. The
 * shared Json instance is the only state and is not changed after it is built.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * JSON serialization utilities for scene configurations.
 */
object SceneConfigSerializer {
    
    /**
     * encodeDefaults writes every property even when it equals its default, so output shows all
     * fields; ignoreUnknownKeys lets input carry keys SceneConfiguration does not declare without
     * failing the decode.
     */
    private val json = Json {
        prettyPrint = true
        encodeDefaults = true
        ignoreUnknownKeys = true
    }
    
    /**
     * Serialize a scene configuration to JSON string.
     *
     * @param config Scene configuration
     * @return JSON string
     */
    fun serialize(config: SceneConfiguration): String {
        return json.encodeToString(config)
    }
    
    /**
     * Deserialize a scene configuration from JSON string.
     *
     * @param jsonString JSON string
     * @return SceneConfiguration or error if parsing failed
     */
    fun deserialize(jsonString: String): Result<SceneConfiguration> {
        return try {
            // The type argument picks the SceneConfiguration serializer, so malformed JSON, wrong
            // value types and missing required fields surface as exceptions here.
            Result.success(json.decodeFromString<SceneConfiguration>(jsonString))
        } catch (e: SerializationException) {
            // Parser errors are rewrapped as IllegalArgumentException with an "Invalid JSON
            // format" prefix, keeping the original exception as the cause.
            Result.failure(IllegalArgumentException("Invalid JSON format: ${e.message}", e))
        } catch (e: Throwable) {
            // Any other throwable thrown while decoding is returned as the failure unchanged,
            // without the prefix.
            Result.failure(e)
        }
    }
    
    /**
     * Validate a scene configuration.
     *
     * Checks for required fields and value ranges.
     *
     * @param config Configuration to validate
     * @return Success if valid, failure with errors otherwise
     */
    fun validate(config: SceneConfiguration): Result<Unit> {
        // runCatching turns the first thrown IllegalArgumentException into a failure, so the later
        // checks do not run; if nothing throws, the result is success with Unit.
        return runCatching {
            // Validate venue ID
            if (config.venueId.isBlank()) {
                throw IllegalArgumentException("Venue ID cannot be blank")
            }
            
            // Validate camera FOV
            if (config.cameraFov !in 30f..120f) {
                // The range is inclusive, so 30 and 120 pass while 29.9 fails; NaN fails because
                // it lies in no range.
                throw IllegalArgumentException("Camera FOV must be between 30 and 120 degrees, got ${config.cameraFov}")
            }
            
            // Validate physics bounds (if present)
            config.physicsBounds?.let { bounds ->
                if (!(bounds.minX < bounds.maxX)) {
                    // The negated form !(min < max) also rejects NaN bounds, since any comparison
                    // with NaN is false; equal bounds fail as well.
                    throw IllegalArgumentException("Physics bounds: minX (${bounds.minX}) must be less than maxX (${bounds.maxX})")
                }
                if (!(bounds.minY < bounds.maxY)) {
                    throw IllegalArgumentException("Physics bounds: minY (${bounds.minY}) must be less than maxY (${bounds.maxY})")
                }
                if (!(bounds.minZ < bounds.maxZ)) {
                    throw IllegalArgumentException("Physics bounds: minZ (${bounds.minZ}) must be less than maxZ (${bounds.maxZ})")
                }
                
                // Validate reasonable bounds dimensions (0.1m to 100m)
                val width = bounds.maxX - bounds.minX
                // The ordering checks above guarantee positive sizes here, e.g. minY -0.5 and maxY
                // 1.5 give height 2.
                val height = bounds.maxY - bounds.minY
                val depth = bounds.maxZ - bounds.minZ
                
                // Each size must lie in the inclusive range 0.1 to 100, so x from 0 to 150 passes
                // the ordering check but fails here with width 150.
                if (width !in 0.1f..100f) {
                    throw IllegalArgumentException("Physics bounds width ($width m) should be between 0.1m and 100m")
                }
                if (height !in 0.1f..100f) {
                    throw IllegalArgumentException("Physics bounds height ($height m) should be between 0.1m and 100m")
                }
                if (depth !in 0.1f..100f) {
                    throw IllegalArgumentException("Physics bounds depth ($depth m) should be between 0.1m and 100m")
                }
            }
            
            // Validate game config (if present)
            config.gameConfig?.let { gameConfig ->
                if (gameConfig.targetCount <= 0) {
                    throw IllegalArgumentException("Game target count must be positive, got ${gameConfig.targetCount}")
                }
                // As with the bounds, !(x > 0f) rejects zero, negative values and NaN alike.
                if (!(gameConfig.designationDuration > 0f)) {
                    throw IllegalArgumentException("Designation duration must be positive, got ${gameConfig.designationDuration}")
                }
                if (!(gameConfig.trackingDuration > 0f)) {
                    throw IllegalArgumentException("Tracking duration must be positive, got ${gameConfig.trackingDuration}")
                }
                if (!(gameConfig.feedbackDuration > 0f)) {
                    throw IllegalArgumentException("Feedback duration must be positive, got ${gameConfig.feedbackDuration}")
                }
                if (!(gameConfig.baseSpeed > 0f)) {
                    throw IllegalArgumentException("Base speed must be positive, got ${gameConfig.baseSpeed}")
                }
                // Integer range, inclusive at both ends: 1 and 100 pass, 0 and 101 fail.
                if (gameConfig.repsPerSet !in 1..100) {
                    throw IllegalArgumentException("Reps per set must be between 1 and 100, got ${gameConfig.repsPerSet}")
                }
            }
            
            // Validate IPD (if present)
            config.ipd?.let { ipd ->
                val ipdValue = ipd
                // The value is in metres, inclusive 0.01 to 0.2: 0.063 passes, while 63 fails.
                if (ipdValue !in 0.01f..0.2f) {
                    throw IllegalArgumentException("Optimal IPD must be between 0.01m and 0.2m, got ${ipdValue}m")
                }
            }
            
            // The shared orbital values must be positive and at least one layer must exist before
            // individual layers are checked.
            config.orbitalConfig?.let { orbital ->
                if (!(orbital.baseSpeed > 0f)) {
                    throw IllegalArgumentException("Orbital base speed must be positive, got ${orbital.baseSpeed}")
                }
                if (!(orbital.cylinderHeight > 0f)) {
                    throw IllegalArgumentException("Orbital cylinder height must be positive, got ${orbital.cylinderHeight}")
                }
                if (!(orbital.cylinderRadius > 0f)) {
                    throw IllegalArgumentException("Orbital cylinder radius must be positive, got ${orbital.cylinderRadius}")
                }
                if (orbital.layers.isEmpty()) {
                    throw IllegalArgumentException("Orbital config must have at least one layer")
                }
                
                // Optional layer fields are checked only when set; the index in each message is
                // zero-based.
                orbital.layers.forEachIndexed { index, layer ->
                    if (layer.objectCount < 1) {
                        throw IllegalArgumentException("Layer $index: objectCount must be >= 1, got ${layer.objectCount}")
                    }
                    layer.gap?.let { gap ->
                        if (!(gap >= 0f)) {
                            throw IllegalArgumentException("Layer $index: gap must be >= 0, got ${gap}")
                        }
                    }
                    layer.speed?.let { speed ->
                        if (!(speed > 0f)) {
                            throw IllegalArgumentException("Layer $index: speed must be > 0, got ${speed}")
                        }
                    }
                    layer.cylinderHeight?.let { height ->
                        if (!(height > 0f)) {
                            throw IllegalArgumentException("Layer $index: cylinderHeight must be > 0, got ${height}")
                        }
                    }
                    layer.cylinderRadius?.let { radius ->
                        if (!(radius > 0f)) {
                            throw IllegalArgumentException("Layer $index: cylinderRadius must be > 0, got ${radius}")
                        }
                    }
                    // Only exactly 1 or -1 is accepted, so 0 or 2 fails.
                    layer.direction?.let { direction ->
                        if (direction != 1 && direction != -1) {
                            throw IllegalArgumentException("Layer $index: direction must be 1 or -1, got ${direction}")
                        }
                    }
                }

                // This cross-check runs only when both game and orbital configs are present:
                // targetCount 5 with totalObjects 4 fails, while 4 passes.
                config.gameConfig?.let { gameConfig ->
                    if (gameConfig.targetCount > orbital.totalObjects) {
                        throw IllegalArgumentException(
                            "Game target count (${gameConfig.targetCount}) cannot exceed orbital object count (${orbital.totalObjects})"
                        )
                    }
                }
            }
            
            // Validate estimated duration (if present)
            config.estimatedDuration?.let { duration ->
                if (duration <= 0) {
                    // Zero is rejected along with negative values.
                    throw IllegalArgumentException("Estimated duration must be positive, got ${duration}")
                }
            }
            
            // All validations passed
        }
    }
    
    /**
     * Deserialize and validate a scene configuration.
     *
     * @param jsonString JSON string
     * @return SceneConfiguration or error if parsing/validation failed
     */
    fun deserializeAndValidate(jsonString: String): Result<SceneConfiguration> {
        // If decoding failed, that failure is returned untouched and validation is skipped;
        // otherwise getOrThrow rethrows the validation error, mapCatching turns it back into a
        // failure, and on success the decoded config itself is returned.
        return deserialize(jsonString).mapCatching { config ->
            validate(config).getOrThrow()
            config
        }
    }
}
