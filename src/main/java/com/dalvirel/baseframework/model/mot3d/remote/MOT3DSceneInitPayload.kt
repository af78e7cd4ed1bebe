package com.dalvirel.baseframework.model.mot3d.remote

import com.dalvirel.baseframework.model.mot3d.BouncingBallsConfigDto
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import kotlinx.serialization.Serializable

/**
 * Typed payload used to initialize the MOT3D scene.
 */
@Serializable
data class MOT3DSceneInitPayload(
    val venueId: String,

    val sport: String = "basketball",

    val configurationId: String? = null,

    val orbitalConfig: OrbitalConfig? = null,
    val bouncingBallsConfig: BouncingBallsConfigDto? = null,
    val physicsBounds: PhysicsBounds? = null,
    val cameraState: CameraState? = null,
    val gameConfig: GameConfig? = null,

    val showEditorAccess: Boolean = false,
)
