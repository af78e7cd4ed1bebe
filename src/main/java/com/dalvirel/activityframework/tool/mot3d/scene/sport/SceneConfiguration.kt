/*
 * Holds one scene's settings as an immutable, serializable value: identity and venue reference, a
 * camera pose given as position, yaw, pitch and field of view, then optional physics, game,
 * orbital and rendering blocks and display metadata, each left null or at its default unless
 * supplied.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlinx.serialization.Serializable

/**
 * Decoding fails if any of the seven fields without a default is missing; defaulted fields may be
 * left out of the input.
 */
@Serializable
data class SceneConfiguration(
    val id: String,
    val name: String,
    val description: String,
    val venueId: String,

    // Camera settings
    val cameraPosition: Vec3,
    val cameraYaw: Float,           // Horizontal rotation
    val cameraPitch: Float,         // Vertical rotation
    val cameraFov: Float = 60f,     // Field of view

    // Physics constraints
    val physicsBounds: PhysicsBounds? = null,

    // Game configuration
    val gameConfig: GameConfig? = null,

    // Orbital configuration
    val orbitalConfig: OrbitalConfig? = null,

    // Rendering
    val ipd: Float? = null,
    val stereoAlgorithm: String? = null,
    val renderingOverrides: RenderingOverrides? = null,

    // Metadata
    val iconResource: String? = null,
    val isDefault: Boolean = false,
    val estimatedDuration: Int? = null
)
