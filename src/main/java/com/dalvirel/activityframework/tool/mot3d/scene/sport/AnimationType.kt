package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Types of animations supported by the sport scene system.
 */
enum class AnimationType {
    /**
     * AnimationController plays TRANSITION and FOCUS as KEYFRAME.
     */
    INTRO,
    TRANSITION,
    FLYTHROUGH,
    FOCUS,
    LOOP
}
