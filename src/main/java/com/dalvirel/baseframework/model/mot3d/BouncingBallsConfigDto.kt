/*
 * Serializable bouncing-ball settings; every field has a default, so decoding fills any missing
 * key from the value listed here.
 */
package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

@Serializable
data class BouncingBallsConfigDto(
    val ballCount: Int = 8,
    val ballRadius: Float = 0.12f,
    val speed: Float = 1.5f,
    val gravity: Float = 0.0f,
    val rampUpDuration: Float = 1.0f,
    val rampDownDuration: Float = 0.8f,
    val targetCount: Int = 3,
)
