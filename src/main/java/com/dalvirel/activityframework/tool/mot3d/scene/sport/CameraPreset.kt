package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Represents a saved camera position and angle configuration.
 * Used for quickly switching between predefined camera views.
 */
public data class CameraPreset(
    /**
     * Unique identifier for this preset.
     */
    public val id: String,

    /**
     * Human-readable name (e.g., "Overhead", "Broadcast").
     */
    public val name: String,

    /**
     * Camera position in world coordinates.
     */
    public val position: Vec3,

    /**
     * Yaw angle in radians (rotation around Y axis).
     */
    public val yaw: Float,

    /**
     * Pitch angle in radians (rotation around X axis).
     * Negative pitch = look down
     * Positive pitch = look up
     */
    public val pitch: Float,

    /**
     * Field of view in degrees.
     */
    public val fov: Float = 60f,

    /**
     * Near clipping plane distance.
     */
    public val nearPlane: Float = 0.1f,

    /**
     * Far clipping plane distance.
     */
    public val farPlane: Float = 100f,

    /**
     * Optional camera constraints to limit movement range.
     */
    public val constraints: CameraConstraints = CameraConstraints.FREE,

    /**
     * Optional description of this preset.
     */
    public val description: String? = null
) {
    public companion object {
        /**
         * Quick preset for top-down overhead view.
         */
        public fun overhead(
            id: String = "overhead",
            name: String = "Overhead",
            position: Vec3 = Vec3(0f, 10f, 0f),
            yaw: Float = 0f
        ): CameraPreset {
            // A pitch of -1.5207964 is π/2 − 0.05, which is steeper than the default ±(π/2 − 0.1)
            // pitch limit. Rotation is allowed but movement is not.
            return CameraPreset(
                id = id,
                name = name,
                position = position,
                yaw = yaw,
                pitch = -1.5207964f, // Nearly straight down
                constraints = CameraConstraints.ROTATION_ONLY
            )
        }

        /**
         * Quick preset for outside broadcast view.
         */
        public fun broadcast(
            id: String = "broadcast",
            name: String = "Broadcast",
            position: Vec3 = Vec3(0f, 5f, 12f),
            yaw: Float = -1.5707964f
        ): CameraPreset {
            // The default yaw is −π/2, with the camera 5 units up and 12 out along +Z. Constraints
            // stay FREE, and pitch −0.3 is about 17° down.
            return CameraPreset(
                id = id,
                name = name,
                position = position,
                yaw = yaw,
                pitch = -0.3f // Slightly looking down
            )
        }
    }
}

/**
 * This is the same mapping as CameraKeyframe.toState. Clipping planes, constraints and description
 * are not part of the CameraState.
 */
public fun CameraPreset.toCameraState(): CameraState {
    return CameraState(
        position = position,
        yaw = yaw,
        pitch = pitch,
        fov = fov
    )
}
