/*
 * Serializable camera pose made of a position, yaw and pitch angles, and a field of view that
 * defaults to 60, which lerp blends toward another pose.
 */
package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

@Serializable
data class CameraState(
    val position: Vec3,
    val yaw: Float,
    val pitch: Float,
    val fov: Float = 60f,
) {
    /** Linearly interpolates every component toward [other] by factor [t]. */
    fun lerp(other: CameraState, t: Float): CameraState {
        // t is not clamped, so 0 gives this pose, 1 gives other, and values outside that range
        // extrapolate; fov 60 toward 90 at t 0.5 gives 75.
        return CameraState(
            position = position.lerp(other.position, t),
            yaw = yaw + (other.yaw - yaw) * t,
            pitch = pitch + (other.pitch - pitch) * t,
            fov = fov + (other.fov - fov) * t,
        )
    }
}
