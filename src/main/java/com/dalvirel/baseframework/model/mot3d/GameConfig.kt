package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

/**
 * Complete game configuration.
 *
 * @property targetCount       How many objects to track.
 * @property designationDuration Duration of the designation phase.
 * @property trackingDuration  Duration of the tracking phase.
 * @property feedbackDuration  Duration of the feedback phase.
 * @property baseSpeed         Base movement speed of the objects.
 * @property repsPerSet        Repetitions per set.
 * @property rampUpDuration    Duration of the speed ramp-up.
 * @property rampDownDuration  Duration of the speed ramp-down.
 * @property trackingCamera    Camera state for the tracking phase, or null if none is set.
 * @property queryCamera       Camera state for the query phase, or null if none is set.
 */
@Serializable
data class GameConfig(
    val targetCount: Int = 3,
    val designationDuration: Float = 2.5f,
    val trackingDuration: Float = 6.0f,
    val feedbackDuration: Float = 2.0f,
    val baseSpeed: Float = 0.16f,
    val repsPerSet: Int = 20,
    val rampUpDuration: Float = 1.0f,
    val rampDownDuration: Float = 0.8f,
    val trackingCamera: CameraState? = null,
    val queryCamera: CameraState? = null
)
