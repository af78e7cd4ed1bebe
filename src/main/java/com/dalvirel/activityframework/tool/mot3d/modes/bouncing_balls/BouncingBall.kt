/*
 * Holds one sphere's motion state, appearance, a ray hit test and two countdown animations for the
 * bouncing balls mode. updateAnimations must run each frame to shrink the selection pulse back to
 * scale 1 and to blend color toward a target. setColor cancels any blend in progress, and color is
 * an RGBA array changed in place.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * A single bouncing ball in the Bouncing Balls mode.
 */
class BouncingBall(
    override val index: Int,
    override var position: Vec3 = Vec3(0f, 0f, 0f),
    var velocity: Vec3 = Vec3(0f, 0f, 0f),
    val radius: Float = 0.15f,
    override var color: FloatArray = floatArrayOf(1f, 1f, 0f, 1f),
    override var glowIntensity: Float = 0f,
    override var isSelected: Boolean = false,
    override var scale: Float = 1f
) : GameModeObject {

    // Selection pulse: active scale pulse timer (counts down)
    var scalePulseTimer: Float = 0f

    // Color transition: lerp from current color to target over duration
    var colorTransitionTimer: Float = 0f
    var colorTransitionDuration: Float = 0f
    /**
     * This field and targetColor are set together, and both are non-null only while a blend runs.
     */
    var colorTransitionFrom: FloatArray? = null
    var targetColor: FloatArray? = null

    /**
     * Solves the quadratic for where the ray meets the sphere and returns the nearer positive
     * distance, or the far hit when the origin is inside. Example: origin (0,0,-2), direction
     * (0,0,1), radius 0.15 at the origin gives discriminant 0.0225 and a hit at t = 1.85.
     */
    override fun intersectsRay(origin: Vec3, direction: Vec3): Float? {
        val oc = origin - position
        val a = direction.dot(direction)
        val halfB = oc.dot(direction)
        val c = oc.dot(oc) - radius * radius
        val discriminant = halfB * halfB - a * c
        if (discriminant < 0) return null
        val sqrtD = kotlin.math.sqrt(discriminant)
        val t1 = (-halfB - sqrtD) / a
        val t2 = (-halfB + sqrtD) / a
        return if (t1 > 0) t1 else if (t2 > 0) t2 else null
    }

    fun triggerSelectionPulse() {
        scalePulseTimer = SELECTION_PULSE_DURATION
    }

    fun updateAnimations(deltaTime: Float) {
        // Scale pulse animation
        if (scalePulseTimer > 0f) {
            scalePulseTimer = (scalePulseTimer - deltaTime).coerceAtLeast(0f)
            val progress = scalePulseTimer / SELECTION_PULSE_DURATION
            // The scale falls from 1.25 to 1 over 0.15 s; halfway, with the timer at 0.075, the
            // scale is 1.125.
            scale = 1f + (SELECTION_PULSE_SCALE - 1f) * progress
        } else {
            scale = 1f
        }

        // Color transition
        if (targetColor != null && colorTransitionFrom != null) {
            colorTransitionTimer = (colorTransitionTimer - deltaTime).coerceAtLeast(0f)
            // The blend fraction goes from 0 to 1 as the timer runs out, and a zero duration snaps
            // straight to the target.
            val t = if (colorTransitionDuration > 0f) {
                1f - (colorTransitionTimer / colorTransitionDuration)
            } else {
                1f
            }
            for (i in 0..3) {
                color[i] = colorTransitionFrom!![i] + (targetColor!![i] - colorTransitionFrom!![i]) * t
            }
            if (colorTransitionTimer <= 0f) {
                targetColor = null
                colorTransitionFrom = null
            }
        }
    }

    fun setColor(r: Float, g: Float, b: Float, a: Float = 1f) {
        targetColor = null
        colorTransitionFrom = null
        colorTransitionTimer = 0f
        color[0] = r; color[1] = g; color[2] = b; color[3] = a
    }

    fun setColorFromArray(rgba: FloatArray) {
        if (rgba.size >= 4) setColor(rgba[0], rgba[1], rgba[2], rgba[3])
        else if (rgba.size >= 3) setColor(rgba[0], rgba[1], rgba[2], 1f)
    }

    fun transitionToColorFromArray(rgba: FloatArray, duration: Float = 0.5f) {
        // A snapshot is needed because updateAnimations overwrites color in place during the
        // blend.
        colorTransitionFrom = color.copyOf()
        // The copy means later changes to the caller's array cannot alter the blend. Shorter
        // arrays are padded with zeros to four elements, and alpha is set to 1.
        targetColor = if (rgba.size >= 4) rgba.copyOf() else rgba.copyOf(4).also { it[3] = 1f }
        colorTransitionDuration = duration
        colorTransitionTimer = duration
    }

    companion object {
        const val SELECTION_PULSE_SCALE = 1.25f
        const val SELECTION_PULSE_DURATION = 0.15f
    }
}
