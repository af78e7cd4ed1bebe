package com.dalvirel.baseframework.model.mot3d.remote

import com.dalvirel.baseframework.model.mot3d.CameraState
import kotlinx.serialization.Serializable

/**
 * Payload describing a change of the trial phase.
 */
@Serializable
data class MOT3DPhaseChangePayload(
    val phase: String,
    val trialNumber: Int,
    val totalTrials: Int,
    val currentSpeed: Float,
    val objects: List<ObjectSnapshot>? = null,
    val cameraState: CameraState? = null
)
