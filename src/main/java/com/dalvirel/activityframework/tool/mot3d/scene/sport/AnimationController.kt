package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.activityframework.tool.mot3d.camera.FreeCamera
import com.dalvirel.baseframework.model.mot3d.CameraState
import kotlin.math.PI

/**
 * Controller for playing back sport scene animations.
 *
 * Handles both simple camera transitions and complex keyframe animations.
 * Integrates with the sport scene system for intro/flythrough animations.
 */
class AnimationController(private val camera: FreeCamera) {

    private var currentAnimation: ActiveAnimation? = null
    private val listeners = mutableListOf<AnimationListener>()

    /**
     * Whether an animation is currently playing.
     */
    val isAnimating: Boolean get() = currentAnimation != null

    /**
     * Current animation progress (elapsed / duration), or null if not animating.
     */
    val progress: Float?
        get() = currentAnimation?.let { it.elapsed / it.duration }

    /**
     * Animate to a camera preset with smooth interpolation.
     *
     * @param preset Target camera preset
     * @param duration Animation duration in seconds
     * @param easing Easing function
     * @param onComplete Optional callback when complete
     */
    fun animateTo(
        preset: CameraPreset,
        duration: Float = 0.8f,
        easing: EasingType = EasingType.EASE_IN_OUT,
        onComplete: (() -> Unit)? = null
    ) {
        // Start from the live camera pose, so interrupting a running animation continues smoothly
        // from wherever the camera is now.
        val startState = captureCurrentState()
        val endState = preset.toCameraState()

        // Replaces any running animation without sending a cancelled event for it.
        currentAnimation = ActiveAnimation(
            type = AnimationActionType.TRANSITION,
            startState = startState,
            endState = endState,
            duration = duration,
            easing = easing,
            onComplete = onComplete
        )

        notifyListeners { it.onAnimationStarted(AnimationActionType.TRANSITION) }
    }

    /**
     * Animate to CameraState with smooth interpolation.
     */
    fun animateTo(
        state: CameraState,
        duration: Float = 0.8f,
        easing: EasingType = EasingType.EASE_IN_OUT,
        onComplete: (() -> Unit)? = null
    ) {
        val startState = captureCurrentState()

        currentAnimation = ActiveAnimation(
            type = AnimationActionType.TRANSITION,
            startState = startState,
            endState = state,
            duration = duration,
            easing = easing,
            onComplete = onComplete
        )

        notifyListeners { it.onAnimationStarted(AnimationActionType.TRANSITION) }
    }

    /**
     * Play a scene animation (intro, flythrough, loop, etc.).
     */
    fun playAnimation(animation: SceneAnimation, onComplete: (() -> Unit)? = null) {
        // With no keyframes, nothing changes: a running animation keeps playing and no listener is
        // notified.
        if (animation.keyframes.isEmpty()) return

        currentAnimation = ActiveAnimation(
            type = when (animation.type) {
                AnimationType.INTRO -> AnimationActionType.INTRO
                AnimationType.FLYTHROUGH -> AnimationActionType.FLYTHROUGH
                // TRANSITION and FOCUS scene animations fall through to KEYFRAME.
                AnimationType.LOOP -> AnimationActionType.LOOP
                else -> AnimationActionType.KEYFRAME
            },
            sceneAnimation = animation,
            duration = animation.duration,
            easing = animation.easing,
            loop = animation.loop,
            onComplete = onComplete
        )

        notifyListeners { it.onAnimationStarted(currentAnimation!!.type) }
    }

    /**
     * Update animation each frame.
     * @param deltaTime Time since last frame in seconds
     */
    fun update(deltaTime: Float) {
        val anim = currentAnimation ?: return

        anim.elapsed += deltaTime
        // Looping wraps progress and one-shot clamps it: elapsed 2.5 over duration 1 gives 0.5
        // looping, 1.0 otherwise.
        val t = (anim.elapsed / anim.duration).let { if (anim.loop) it % 1f else it.coerceIn(0f, 1f) }

        // Scene animations are sampled by elapsed seconds, so the easing is not applied in this
        // branch.
        val state = if (anim.sceneAnimation != null) {
            // Play scene animation
            anim.sceneAnimation.evaluate(anim.elapsed)
        } else {
            // Simple transition
            val easedT = anim.easing.apply(t)
            // Both states are always set on the transition path, because both animateTo overloads
            // fill them.
            anim.startState!!.lerp(anim.endState!!, easedT)
        }

        applyState(state)

        // Check completion (only for non-looping)
        if (!anim.loop && t >= 1f) {
            // The animation is cleared before listeners and the callback run, so either of them
            // can start a new animation without it being wiped.
            val completedAnim = anim
            val callback = completedAnim.onComplete
            currentAnimation = null
            notifyListeners { it.onAnimationCompleted(completedAnim.type) }
            callback?.invoke()
        }
    }

    /**
     * Cancel current animation.
     */
    fun cancel() {
        currentAnimation?.let { anim ->
            currentAnimation = null
            notifyListeners { it.onAnimationCancelled(anim.type) }
        }
    }

    /**
     * Set camera to a preset immediately (no animation).
     */
    fun setImmediate(preset: CameraPreset) {
        // Cancel first so the next update cannot overwrite this pose.
        cancel()
        camera.position = preset.position
        camera.yaw = preset.yaw
        camera.pitch = preset.pitch
        // Preset field of view is in degrees and the camera uses radians, e.g. 60 becomes about
        // 1.047.
        camera.fovY = preset.fov * PI.toFloat() / 180f
    }

    /**
     * Set camera to a state immediately (no animation).
     */
    fun setImmediate(state: CameraState) {
        cancel()
        applyState(state)
    }

    private fun captureCurrentState(): CameraState {
        // CameraState holds fov in degrees, the inverse of the conversion in applyState.
        return CameraState(
            position = camera.position,
            yaw = camera.yaw,
            pitch = camera.pitch,
            fov = camera.fovY * 180f / PI.toFloat()
        )
    }

    private fun applyState(state: CameraState) {
        camera.position = state.position
        camera.yaw = state.yaw
        camera.pitch = state.pitch
        camera.fovY = state.fov * PI.toFloat() / 180f
    }

    // Listener management
    fun addListener(listener: AnimationListener) { listeners.add(listener) }
    fun removeListener(listener: AnimationListener) { listeners.remove(listener) }
    private inline fun notifyListeners(action: (AnimationListener) -> Unit) {
        listeners.forEach(action)
    }

    interface AnimationListener {
        fun onAnimationStarted(type: AnimationActionType) {}
        fun onAnimationCompleted(type: AnimationActionType) {}
        fun onAnimationCancelled(type: AnimationActionType) {}
    }
}
