package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.ranges.coerceIn

/**
 * Camera animation definition.
 *
 * @property id Unique identifier
 * @property name Human-readable name
 * @property type Type of animation
 * @property duration Total animation duration in seconds
 * @property keyframes Animation keyframes
 * @property easing Default easing function
 * @property loop Whether animation should loop
 * @property description Human-readable description
 */
data class SceneAnimation(
    val id: String,
    val name: String,
    val type: AnimationType,
    val duration: Float,
    val keyframes: List<CameraKeyframe> = emptyList(),
    val easing: EasingType = EasingType.EASE_IN_OUT,
    val loop: Boolean = false,
    val description: String? = null
) {
    /**
     * Evaluate camera state at given time.
     *
     * @param time Time in seconds
     * @return Interpolated camera state
     */
    fun evaluate(time: Float): CameraState {
        // With no keyframes a fixed default state is returned and time is ignored.
        if (keyframes.isEmpty()) {
            return CameraState(
                Vec3(0f, 1f, 5f),
                0f,
                0f
            )
        }
        
        if (keyframes.size == 1) {
            return keyframes[0].toState()
        }
        
        // Find surrounding keyframes
        val normalizedTime = time / duration
        // Looping wraps with %, which keeps the sign of time, so t stays in [0, 1) only for
        // non-negative time.
        val t = if (loop) {
            normalizedTime % 1f
        } else {
            normalizedTime.coerceIn(0f, 1f)
        }
        
        // Keyframe times are normalized 0..1 and must be ascending; if t lies in no segment, the
        // first and last keyframes are blended instead.
        var startKeyframe = keyframes.first()
        var endKeyframe = keyframes.last()
        
        for (i in 0 until keyframes.size - 1) {
            // Both ends are inclusive, so at a shared boundary the earlier segment wins with
            // localT 1; e.g. keyframes at 0 and 0.5 with t 0.25 give localT 0.5.
            if (t >= keyframes[i].time && t <= keyframes[i + 1].time) {
                startKeyframe = keyframes[i]
                endKeyframe = keyframes[i + 1]
                break
            }
        }
        
        // Interpolate between keyframes
        val localT = if (endKeyframe.time > startKeyframe.time) {
            (t - startKeyframe.time) / (endKeyframe.time - startKeyframe.time)
        } else {
            // Two keyframes at the same time would divide by zero, so the end keyframe is used
            // outright.
            1f
        }
        
        val easedT = easing.apply(localT)
        return startKeyframe.toState().lerp(endKeyframe.toState(), easedT)
    }
    
    companion object {
        /**
         * Create a simple transition animation between two presets.
         */
        fun transition(
            id: String,
            from: CameraPreset,
            to: CameraPreset,
            duration: Float = 1f,
            easing: EasingType = EasingType.EASE_IN_OUT
        ): SceneAnimation {
            return SceneAnimation(
                id = id,
                name = "Transition",
                type = AnimationType.TRANSITION,
                duration = duration,
                keyframes = listOf(
                    CameraKeyframe.fromPreset(from, 0f),
                    CameraKeyframe.fromPreset(to, 1f)
                ),
                easing = easing
            )
        }
    }
}
