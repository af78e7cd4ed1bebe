package com.dalvirel.activityframework.tool.mot3d.scene.sport

/**
 * Types of animations the controller can execute.
 */
enum class AnimationActionType {
    /** Simple camera transition (lerp position/rotation) */
    TRANSITION,
    /** Intro sequence animation */
    INTRO,
    /** Flythrough animation */
    FLYTHROUGH,
    /** Looping animation */
    LOOP,
    /** Custom keyframe animation */
    KEYFRAME
}
