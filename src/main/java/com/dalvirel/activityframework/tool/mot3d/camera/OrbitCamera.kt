package com.dalvirel.activityframework.tool.mot3d.camera

import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.ranges.coerceIn

/**
 * Orbital camera that orbits around a world-space target point.
 *
 * Spherical coordinates:
 *  - azimuth:   horizontal angle (radians), 0 = looking down -Z
 *  - elevation: vertical angle (radians)
 *  - distance:  radial distance from target
 *
 * Controls:
 *  - rotate(deltaAzimuth, deltaElevation) → changes azimuth/elevation
 *  - zoom(delta)                          → changes distance
 */
class OrbitCamera(
    var target: Vec3     = Vec3(0f, 0f, 0f),
    var distance: Float  = 5f,
    var azimuth: Float   = 0f,
    var elevation: Float = 0.3f,     // ~17° above horizon
    var fovY: Float      = PI.toFloat() / 3f,
    var near: Float      = 0.1f,
    var far: Float       = 100f
) {
    /** World-space eye position derived from spherical params. */
    val position: Vec3 get() {
        // Azimuth 0 puts the eye on the +Z side of the target. Example: distance 5 and elevation
        // 0.3 give y ≈ 1.48 and z ≈ 4.78 from the target.
        val cosEl = cos(elevation)
        return Vec3(
            target.x + distance * cosEl * sin(azimuth),
            target.y + distance * sin(elevation),
            target.z + distance * cosEl * cos(azimuth)
        )
    }

    /**
     * Used until setAspectRatio is called.
     */
    private var aspectRatio: Float = 1.77f

    fun setAspectRatio(width: Float, height: Float) { aspectRatio = width / height }

    // ── Controls ──────────────────────────────────────────────────────────────

    /**
     * Rotates the camera around the target.
     * @param deltaAzimuth   horizontal drag (radians)
     * @param deltaElevation vertical drag (radians)
     */
    fun rotate(deltaAzimuth: Float, deltaElevation: Float) {
        // Azimuth is not wrapped and can grow without bound.
        azimuth   += deltaAzimuth
        // Keeps the eye short of the poles, where the view direction would line up with UP in
        // lookAt.
        elevation  = (elevation + deltaElevation)
            .coerceIn(-(PI / 2 - 0.1).toFloat(), (PI / 2 - 0.1).toFloat())
    }

    /**
     * Zooms in/out along the view ray.
     * @param delta negative = zoom in, positive = zoom out
     */
    fun zoom(delta: Float) {
        // Distance stays within 0.2 to 20. For example, 19.5 + 1 becomes 20.
        distance = (distance + delta).coerceIn(0.2f, 20f)
    }

    // ── Matrices ──────────────────────────────────────────────────────────────

    val viewMatrix: Mat4 get() =
        Mat4.lookAt(position, target, Vec3.UP)

    val projectionMatrix: Mat4 get() =
        Mat4.perspective(fovY, aspectRatio, near, far)

    val viewProjectionMatrix: Mat4 get() =
        projectionMatrix * viewMatrix
}
