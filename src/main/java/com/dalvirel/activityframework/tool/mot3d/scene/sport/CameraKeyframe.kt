package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Represents a single keyframe in a camera animation sequence.
 * A keyframe is a specific moment in time where the camera should be at a specific position.
 */
public data class CameraKeyframe(
    /**
     * Time from the start of the animation sequence.
     */
    public val time: Float,

    /**
     * Camera position in world coordinates at this keyframe.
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
     * Field of view in degrees for this keyframe.
     */
    public val fov: Float = 60f
) {
    /**
     * Converts this keyframe to a CameraState for rendering.
     */
    public fun toState(): CameraState {
        // The keyframe time is not carried into the state. Only pose and fov are passed on.
        return CameraState(
            position = position,
            yaw = yaw,
            pitch = pitch,
            fov = fov
        )
    }

    public companion object {
        /**
         * Creates a keyframe from a CameraPreset.
         */
        public fun fromPreset(preset: CameraPreset, time: Float): CameraKeyframe {
            // Only pose and fov are copied. The preset's id, name, description, clipping planes
            // and constraints are dropped, so a keyframe cannot restore them.
            return CameraKeyframe(
                time = time,
                position = preset.position,
                yaw = preset.yaw,
                pitch = preset.pitch,
                fov = preset.fov
            )
        }
    }
}
