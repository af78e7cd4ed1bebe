package com.dalvirel.activityframework.tool.mot3d.scene.sport

import kotlin.math.PI
import kotlin.math.pow

/**
 * Defines how camera transitions between keyframes.
 */
public enum class EasingType {
    /**
     * Linear interpolation - constant speed.
     */
    LINEAR,

    /**
     * Ease in - starts slow, accelerates.
     */
    EASE_IN,

    /**
     * Ease out - starts fast, decelerates.
     */
    EASE_OUT,

    /**
     * Ease in-out - starts slow, speeds up, then slows down.
     */
    EASE_IN_OUT,

    /**
     * Cubic ease in - more pronounced acceleration.
     */
    EASE_IN_CUBIC,

    /**
     * Cubic ease out - more pronounced deceleration.
     */
    EASE_OUT_CUBIC,

    /**
     * Cubic ease in-out - smoothest transitions.
     */
    EASE_IN_OUT_CUBIC,

    /**
     * Spring with slight overshoot and bounce.
     */
    SPRING;

    /**
     * Applies easing function to a normalized time value (0.0 to 1.0).
     * Returns an eased parameter value for interpolation.
     */
    public fun apply(t: Float): Float {
        // Input outside 0..1 is held at 0 or 1, so every curve starts at 0 and ends at 1. SPRING
        // may go past 1 in between.
        val clamped = t.coerceIn(0f, 1f)
        return when (this) {
            LINEAR -> clamped
            EASE_IN -> clamped * clamped
            EASE_OUT -> 1f - (1f - clamped) * (1f - clamped)
            // The two halves meet at t = 0.5: 2·0.25 = 0.5 and 1 − 1²/2 = 0.5. EASE_IN gives 0.25
            // and EASE_OUT gives 0.75 at the same point.
            EASE_IN_OUT -> if (clamped < 0.5f) {
                2f * clamped * clamped
            } else {
                1f - (-2f * clamped + 2f).let { it * it } / 2f
            }
            EASE_IN_CUBIC -> clamped * clamped * clamped
            EASE_OUT_CUBIC -> 1f - (1f - clamped).let { it * it * it }
            // The halves meet at t = 0.5: 4·0.125 = 0.5 and 1 − 1³/2 = 0.5.
            EASE_IN_OUT_CUBIC -> if (clamped < 0.5f) {
                4f * clamped * clamped * clamped
            } else {
                1f - (-2f * clamped + 2f).let { it * it * it } / 2f
            }
            SPRING -> {
                // Spring with slight overshoot
                val c4 = (2f * PI.toFloat()) / 3f
                // The endpoints are pinned because the formula alone gives about 1.0005 at t = 1
                // (1 + 2⁻¹⁰·sin(π/6)). c4 gives one oscillation per 0.3 of t.
                if (clamped == 0f) 0f
                else if (clamped == 1f) 1f
                else (2.0.pow((-10.0 * clamped)).toFloat() *
                     kotlin.math.sin((clamped * 10f - 0.75f) * c4)) + 1f
            }
        }
    }
}
