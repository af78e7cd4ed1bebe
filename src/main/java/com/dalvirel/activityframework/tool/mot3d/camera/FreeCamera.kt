package com.dalvirel.activityframework.tool.mot3d.camera

import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.tan
import kotlin.ranges.coerceIn

/**
 * First-person free camera with yaw/pitch look and view-relative movement.
 *
 * Y-up; with the default yaw the camera looks down -Z.
 */
class FreeCamera(
    var position: Vec3     = Vec3(0f, 2f, 10f), // Start 10 units back, 2 up
    var yaw: Float         = -PI.toFloat() / 2f, // -90° → looking down -Z
    var pitch: Float       = 0f,
    var fovY: Float        = PI.toFloat() / 3f,  // 60° vertical FOV
    var near: Float        = 0.1f,
    var far: Float         = 100f,
    var moveSpeed: Float   = 5.0f,               // Units per second
    var lookSensitivity: Float = 0.003f          // Radians per unit of look delta
) {
    /**
     * Used until setAspectRatio is called.
     */
    private var aspectRatio: Float = 1.77f

    /**
     * A height of 0 gives an infinite or NaN aspect ratio under float division.
     */
    fun setAspectRatio(width: Float, height: Float) { aspectRatio = width / height }

    // ── Derived direction vectors ─────────────────────────────────────────────

    val forward: Vec3 get() = Vec3(
        cos(yaw) * cos(pitch),
        sin(pitch),
        sin(yaw) * cos(pitch)
    ).normalized()

    /**
     * look keeps pitch short of ±90°, so forward never lines up with UP and this cross product
     * never becomes zero. Setting pitch directly skips that clamp.
     */
    val right: Vec3 get() =
        forward.cross(Vec3.UP).normalized()

    /**
     * Rebuilt from right and forward so it stays perpendicular to the view when pitched, unlike
     * world UP.
     */
    val up: Vec3 get() =
        right.cross(forward).normalized()

    // ── Movement ──────────────────────────────────────────────────────────────

    /**
     * Moves the camera along its view-relative axes based on input amounts.
     * Direction is relative to current view (forward = look direction).
     */
    fun move(forwardAmount: Float, strafeAmount: Float, verticalAmount: Float, deltaTime: Float) {
        // Scaling by deltaTime makes motion frame-rate independent. For example, an amount of 1 at
        // 5 units/s over 0.016 s moves 0.08 units.
        val speed = moveSpeed * deltaTime
        // Read once, since each getter recomputes its trig.
        val fwd = this.forward
        val rgt = this.right
        val u   = this.up
        // Vertical movement follows the camera's up, not world Y, so it tilts with pitch.
        position = position +
            fwd * (forwardAmount * speed) +
            rgt * (strafeAmount  * speed) +
            u   * (verticalAmount * speed)
    }

    /**
     * Rotates the view by the given deltas scaled by lookSensitivity.
     * Pitch is clamped to stay short of straight up/down.
     */
    fun look(deltaYaw: Float, deltaPitch: Float) {
        // Yaw is not wrapped and can grow without bound.
        yaw   += deltaYaw   * lookSensitivity
        // The bound π/2 − 0.1 is about 1.471 rad, or about 84.3°.
        pitch  = (pitch + deltaPitch * lookSensitivity)
            .coerceIn(-(PI / 2 - 0.1).toFloat(), (PI / 2 - 0.1).toFloat())
    }

    // ── Matrices ──────────────────────────────────────────────────────────────

    val viewMatrix: Mat4 get() {
        // Aims one unit along forward. lookAt only needs the direction.
        val target = position + forward
        return Mat4.lookAt(position, target, Vec3.UP)
    }

    val projectionMatrix: Mat4 get() =
        Mat4.perspective(fovY, aspectRatio, near, far)

    val viewProjectionMatrix: Mat4 get() =
        projectionMatrix * viewMatrix

    /**
     * Returns the 8 corners of the camera's view frustum in World Space.
     * Useful for calculating optimal shadow map bounds.
     */
    fun getFrustumCornersWorldSpace(shadowNear: Float = near, shadowFar: Float = 20f): Array<Vec3> {
        // Example: a fovY of 60° gives tan 30° ≈ 0.577. At shadowFar 20 that is farHeight ≈ 11.55,
        // and farWidth ≈ 20.4 at aspect 1.77.
        val tanHalfFovY = tan(fovY / 2f)
        val tanHalfFovX = tanHalfFovY * aspectRatio
        
        val nearHeight = tanHalfFovY * shadowNear
        val nearWidth  = tanHalfFovX * shadowNear
        val farHeight  = tanHalfFovY * shadowFar
        val farWidth   = tanHalfFovX * shadowFar
        
        val fwd = forward
        val rgt = right
        val u = up
        
        val nearCenter = position + fwd * shadowNear
        val farCenter  = position + fwd * shadowFar
        
        // The order is near BL, BR, TL, TR, then far in the same order. Callers may rely on these
        // positions.
        return arrayOf(
            // Near plane
            nearCenter - rgt * nearWidth - u * nearHeight, // Near Bottom Left
            nearCenter + rgt * nearWidth - u * nearHeight, // Near Bottom Right
            nearCenter - rgt * nearWidth + u * nearHeight, // Near Top Left
            nearCenter + rgt * nearWidth + u * nearHeight, // Near Top Right
            
            // Far plane
            farCenter - rgt * farWidth - u * farHeight,    // Far Bottom Left
            farCenter + rgt * farWidth - u * farHeight,    // Far Bottom Right
            farCenter - rgt * farWidth + u * farHeight,    // Far Top Left
            farCenter + rgt * farWidth + u * farHeight     // Far Top Right
        )
    }
}
