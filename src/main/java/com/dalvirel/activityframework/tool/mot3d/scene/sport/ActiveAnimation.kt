package com.dalvirel.activityframework.tool.mot3d.scene.sport

import com.dalvirel.baseframework.model.mot3d.CameraState

/**
 * Active animation state.
 */
internal data class ActiveAnimation(
    val type: AnimationActionType,
    val startState: CameraState? = null,
    val endState: CameraState? = null,
    val sceneAnimation: SceneAnimation? = null,
    val duration: Float,
    val easing: EasingType = EasingType.EASE_IN_OUT,
    val loop: Boolean = false,
    val onComplete: (() -> Unit)? = null,
    var elapsed: Float = 0f
)
