package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeConfig
import com.dalvirel.baseframework.model.mot3d.BouncingBallsConfigDto
import kotlinx.serialization.Serializable

/**
 * Typed configuration for Bouncing Balls mode.
 */
@Serializable
data class BouncingBallsConfig(
    val ballCount: Int = 8,
    val ballRadius: Float = 0.04f,
    val speed: Float = 0.8f,
    val gravity: Float = 0.0f,
    val rampUpDuration: Float = 1.0f,
    val rampDownDuration: Float = 0.8f,
    val targetCount: Int = 3,
) : GameModeConfig {
    /** Construct from the DTO. */
    constructor(dto: BouncingBallsConfigDto) : this(
        ballCount = dto.ballCount,
        ballRadius = dto.ballRadius,
        speed = dto.speed,
        gravity = dto.gravity,
        rampUpDuration = dto.rampUpDuration,
        rampDownDuration = dto.rampDownDuration,
        targetCount = dto.targetCount,
    )
}
