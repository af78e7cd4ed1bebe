package com.dalvirel.activityframework.tool.mot3d.orbital

import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Computes camera positions/angles for each game phase.
 */
class OrbitalCameraChoreography {

    /**
     * Calculate camera transform for the given game phase.
     * All yaw/pitch angles are in radians.
     */
    fun getCameraStateForPhase(
        phase: GamePhase,
        bounds: PhysicsBounds,
        currentCameraYaw: Float? = null
    ): CameraState {
        val (centerX, centerY, centerZ) = bounds.center
        val center = Vec3(centerX, centerY, centerZ)
        // Orbit distance is 2.5 times half the larger footprint side; width 4 and depth 2 give 5.
        val radius = maxOf(bounds.width, bounds.depth) / 2.0f * 2.5f

        return when (phase) {
            GamePhase.DESIGNATION -> designationCamera(center, radius, currentCameraYaw)
            GamePhase.TRACKING -> trackingCamera(center, radius, currentCameraYaw)
            GamePhase.QUERY -> queryCamera(center, radius, currentCameraYaw)
            // Feedback reuses the query view.
            GamePhase.FEEDBACK -> queryCamera(center, radius, currentCameraYaw)
            // Idle reuses the tracking view.
            GamePhase.IDLE -> trackingCamera(center, radius, currentCameraYaw)
        }
    }

    /**
     * Designation phase: angled top-down view from preferred side.
     * Allows clear selection of targets.
     * Steeper downward angle for better visibility.
     */
    private fun designationCamera(center: Vec3, radius: Float, currentYaw: Float?): CameraState {
        // Despite its name, this is the straight-line distance from the center; cos and sin split
        // it into horizontal and vertical parts.
        val height = radius * 1.1f
        val downwardAngle = 0.6108653f // 35 degrees downward

        // Position camera to look down at target area at an angle
        val yawAngle = currentYaw ?: (PI.toFloat() / 2f)
        val distanceFromCenter = height * cos(downwardAngle)
        // Adding PI puts the camera on the side opposite yawAngle, so it looks along yawAngle
        // toward the center.
        val camX = center.x + distanceFromCenter * cos(yawAngle + PI.toFloat())
        val camY = center.y + height * sin(downwardAngle)
        val camZ = center.z + distanceFromCenter * sin(yawAngle + PI.toFloat())
        val cam = Vec3(camX, camY, camZ)

        // This matches yawAngle, wrapped into atan2's range (-PI, PI].
        val calculatedYaw = atan2((center.z - cam.z).toDouble(), (center.x - cam.x).toDouble()).toFloat()
        // Negative pitch looks down; it equals the elevation angle, so the view aims straight at
        // the center.
        val pitch = -downwardAngle

        return CameraState(position = cam, yaw = calculatedYaw, pitch = pitch, fov = 55f)
    }

    /**
     * Tracking phase: close-up view focused on the arena.
     * Functional view for ongoing gameplay.
     */
    private fun trackingCamera(center: Vec3, radius: Float, currentYaw: Float?): CameraState {
        val height = radius * 1.0f
        val cameraAngle = 0.2617994f // 15 degrees

        // Closer, more angled view of the arena
        val yawAngle = currentYaw ?: (PI.toFloat() / 2f)
        // With radius 5: horizontal distance 5 * cos(15°) ≈ 4.83 and height 5 * sin(15°) ≈ 1.29.
        val horizontalDistance = height * cos(cameraAngle)
        val camX = center.x + horizontalDistance * cos(yawAngle + PI.toFloat())
        val camY = center.y + height * sin(cameraAngle)
        val camZ = center.z + horizontalDistance * sin(yawAngle + PI.toFloat())
        val cam = Vec3(camX, camY, camZ)

        val calculatedYaw = atan2((center.z - cam.z).toDouble(), (center.x - cam.x).toDouble()).toFloat()
        val pitch = -cameraAngle

        return CameraState(position = cam, yaw = calculatedYaw, pitch = pitch, fov = 60f)
    }

    /**
     * Query phase: interactive view for answering questions.
     * Slightly higher angle to see all 3D objects for selection.
     */
    private fun queryCamera(center: Vec3, radius: Float, currentYaw: Float?): CameraState {
        val height = radius * 1.3f
        val cameraAngle = 0.5235988f // 30 degrees

        val yawAngle = currentYaw ?: (PI.toFloat() / 2f)
        val horizontalDistance = height * cos(cameraAngle)
        val camX = center.x + horizontalDistance * cos(yawAngle + PI.toFloat())
        val camY = center.y + height * sin(cameraAngle)
        val camZ = center.z + horizontalDistance * sin(yawAngle + PI.toFloat())
        val cam = Vec3(camX, camY, camZ)

        val calculatedYaw = atan2((center.z - cam.z).toDouble(), (center.x - cam.x).toDouble()).toFloat()
        val pitch = -cameraAngle
        return CameraState(position = cam, yaw = calculatedYaw, pitch = pitch, fov = 65f)
    }

    /**
     * Get camera state for arbitrary position (for custom camera paths).
     */
    fun getCameraStateFromPosition(
        currentPosition: Vec3,
        bounds: PhysicsBounds,
        phase: GamePhase
    ): CameraState {
        val center = bounds.center
        val centerX = center.first
        val centerZ = center.third

        // Only the horizontal direction toward the center is kept; the height and distance of
        // currentPosition are discarded.
        val dx = centerX - currentPosition.x
        val dz = centerZ - currentPosition.z
        val yaw = atan2(dz.toDouble(), dx.toDouble()).toFloat()

        // The phase camera is rebuilt on the same side of the center as currentPosition, at that
        // phase's own distance and angle.
        return getCameraStateForPhase(phase, bounds, yaw)
    }

    /**
     * Duration for camera transitions (when moving between positions).
     */
    var transitionDuration: Float = 0.7f

    companion object {
        /**
         * Calculate a lookAt yaw from any position toward a target point.
         */
        fun lookAtYaw(from: Vec3, to: Vec3): Float {
            return atan2((to.z - from.z).toDouble(), (to.x - from.x).toDouble()).toFloat()
        }

        /**
         * Calculate a lookAt pitch (tilt) from any position toward a target point.
         */
        fun lookAtPitch(from: Vec3, to: Vec3): Float {
            val dx = to.x - from.x
            val dy = to.y - from.y
            val dz = to.z - from.z
            val horizontalDist = sqrt((dx * dx + dz * dz).toDouble()).toFloat()
            // Positive when the target is above; equal points give 0.
            return atan2(dy.toDouble(), horizontalDist.toDouble()).toFloat()
        }
    }
}
