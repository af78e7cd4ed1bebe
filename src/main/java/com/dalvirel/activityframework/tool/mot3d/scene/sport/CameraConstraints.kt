package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Defines the valid range for camera angles.
 */
public data class CameraConstraints(
    val minYaw: Float = -Math.PI.toFloat(),
    val maxYaw: Float = Math.PI.toFloat(),
    val minPitch: Float = -1.4707963f, // just short of straight down
    val maxPitch: Float = 1.4707963f,  // just short of straight up
    val allowRotation: Boolean = true,
    val allowMovement: Boolean = true
) {
    /**
     * Shared immutable instances. The default pitch limits are π/2 − 0.1 (about 84.3°).
     * ABOVE_GROUND keeps that lower limit and caps looking up at 0.1 rad.
     */
    public companion object {
        /** No constraints - camera can move freely */
        public val FREE: CameraConstraints = CameraConstraints()

        /** Camera locked to its initial position and angle */
        public val LOCKED: CameraConstraints = CameraConstraints(
            allowRotation = false,
            allowMovement = false
        )

        /** Camera can rotate but not move */
        public val ROTATION_ONLY: CameraConstraints = CameraConstraints(
            allowRotation = true,
            allowMovement = false
        )

        /** Camera can move but not rotate */
        public val MOVEMENT_ONLY: CameraConstraints = CameraConstraints(
            allowRotation = false,
            allowMovement = true
        )

        /** Camera constrained to above-ground views */
        public val ABOVE_GROUND: CameraConstraints = CameraConstraints(
            minPitch = -1.4707963f,
            maxPitch = 0.1f  // Only slightly above the horizon
        )
    }
}
