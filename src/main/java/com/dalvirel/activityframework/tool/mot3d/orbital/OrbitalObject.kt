package com.dalvirel.activityframework.tool.mot3d.orbital

import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Represents an orbital object in the 3D environment.
 * Color and state changes animate smoothly over time.
 *
 * Implements GameModeObject interface for shared game logic.
 *
 * @property index Flat array index across all layers
 * @property layerIndex Which orbital layer this object belongs to
 * @property angle Current orbital angle
 * @property radius Orbital radius
 * @property position Current 3D position
 * @property color Current RGBA color
 * @property targetColor Target color for smooth transitions
 * @property colorTransitionTimer Timer for color transition animation
 * @property colorTransitionDuration Duration of color transitions in seconds
 * @property colorTransitionFrom Starting color for the current transition
 * @property glowIntensity Emissive glow factor (0.0 = no glow, 1.0 = full glow)
 * @property isSelected Whether this object is currently selected
 * @property scaleMultiplier Current scale multiplier for pulse animations
 * @property scalePulseTimer Timer for scale pulse animation
 */
data class OrbitalObject(
    override val index: Int,
    val layerIndex: Int,
    var angle: Float,
    val radius: Float,
    val cylinderRadius: Float = 0.05f,  // Hit cylinder radius
    val cylinderHeight: Float = 0.15f,  // Hit cylinder height, from the base upwards
    override var position: Vec3 = Vec3(),
    override var color: FloatArray = floatArrayOf(1f, 1f, 0f, 1f),  // Yellow default
    var targetColor: FloatArray? = null,
    var colorTransitionTimer: Float = 0f,
    var colorTransitionDuration: Float = 0f,
    var colorTransitionFrom: FloatArray? = null,
    override var glowIntensity: Float = 0f,
    override var isSelected: Boolean = false,
    var scaleMultiplier: Float = 1.0f,
    var scalePulseTimer: Float = 0f
) : GameModeObject {
    
    /** Scale multiplier for pulse animations (alias for GameModeObject interface) */
    override var scale: Float
        get() = scaleMultiplier
        set(value) { scaleMultiplier = value }
    
    /**
     * Test if a ray intersects this object's cylinder.
     * Delegates to RayCylinderIntersection for the actual math.
     *
     * @param origin The ray origin
     * @param direction The ray direction
     * @return Distance to intersection, or null if no hit
     */
    override fun intersectsRay(origin: Vec3, direction: Vec3): Float? {
        val ray = Ray(origin, direction)
        // The result is the ray parameter t along direction. It equals world distance only for a
        // unit-length direction.
        val result = RayCylinderIntersection.testCylinder(
            ray, position, cylinderRadius, cylinderHeight
        )
        return if (result.hit) result.distance else null
    }
    
    companion object {
        // Animation constants
        const val SELECTION_PULSE_DURATION = 0.15f   // 150ms scale pulse
        const val SELECTION_PULSE_SCALE = 1.25f      // 25% scale up
    }
    
    // ==================== Scale Animation ====================
    
    /**
     * Trigger a scale pulse animation (for selection feedback).
     * Selected objects briefly scale up then return to normal.
     */
    fun triggerSelectionPulse() {
        // Retriggering restarts the full duration. Scale only changes on the next
        // updateScaleAnimation call.
        scalePulseTimer = SELECTION_PULSE_DURATION
    }
    
    /**
     * Update scale pulse animation.
     * Returns to normal scale after pulse completes.
     *
     * @param deltaTime Time since last frame in seconds
     */
    fun updateScaleAnimation(deltaTime: Float) {
        if (scalePulseTimer > 0) {
            scalePulseTimer = (scalePulseTimer - deltaTime).coerceAtLeast(0f)
            // Scale from full pulse back to 1.0
            val t = scalePulseTimer / SELECTION_PULSE_DURATION
            // t runs from 1 down to 0, so scale eases from 1.25 to 1.0. A timer of 0.075 gives t
            // 0.5 and scale 1.125.
            scaleMultiplier = 1f + (SELECTION_PULSE_SCALE - 1f) * t
        } else {
            // This branch runs on every update without an active pulse. Any value written through
            // the scale setter is reset to 1.0 on the next call.
            scaleMultiplier = 1.0f
        }
    }
    
    // ==================== Color Animation ====================
    
    /**
     * Check if the color exactly matches the given RGBA values.
     */
    fun hasColor(r: Float, g: Float, b: Float, a: Float = 1.0f): Boolean {
        // Components are compared exactly, with no tolerance, and arrays shorter than four entries
        // never match.
        return color.size >= 4 &&
               color[0] == r && color[1] == g && color[2] == b && color[3] == a
    }
    
    /**
     * Start a smooth color transition to a new color.
     * Use this instead of setColor() for animated color changes.
     *
     * @param r Target red component (0.0-1.0)
     * @param g Target green component (0.0-1.0)
     * @param b Target blue component (0.0-1.0)
     * @param a Target alpha component (0.0-1.0)
     * @param duration Transition duration in seconds (default 0.5s)
     */
    fun transitionToColor(r: Float, g: Float, b: Float, a: Float = 1.0f, duration: Float = 0.5f) {
        // The copy matters because updateColorTransition writes into color in place. A shared
        // array would drift the start point on every frame.
        colorTransitionFrom = color.copyOf()  // Save current color as starting point
        targetColor = floatArrayOf(r, g, b, a)
        colorTransitionDuration = duration
        colorTransitionTimer = duration
    }
    
    /**
     * Update the color transition animation.
     * Call this from the game loop with deltaTime.
     *
     * @param deltaTime Time since last frame in seconds
     */
    fun updateColorTransition(deltaTime: Float) {
        if (targetColor != null && colorTransitionFrom != null) {
            colorTransitionTimer = (colorTransitionTimer - deltaTime).coerceAtLeast(0f)
            
            // Lerp from starting color to target
            val progress = if (colorTransitionDuration > 0) {
                // The timer counts down from duration. With duration 0.5 and timer 0.3 after 0.2s,
                // progress is 0.4.
                1f - (colorTransitionTimer / colorTransitionDuration)
            } else 1f
            
            val from = colorTransitionFrom!!
            val to = targetColor!!
            
            // Color and both saved arrays must hold at least four entries. setColor is the only
            // path that resizes color.
            for (i in 0..3) {
                color[i] = from[i] + (to[i] - from[i]) * progress
            }
            
            // Clear when complete
            if (colorTransitionTimer <= 0f) {
                targetColor = null
                colorTransitionFrom = null
            }
        }
    }
    
    /**
     * Set color immediately without animation.
     */
    fun setColor(r: Float, g: Float, b: Float, a: Float = 1.0f) {
        // This cancels any running transition, so updateColorTransition stops overwriting the
        // values set here.
        targetColor = null
        colorTransitionFrom = null
        colorTransitionTimer = 0f
        // Ensure color array has room for RGBA
        if (color.size < 4) {
            // A new array replaces the old instance, so earlier references to color no longer see
            // later writes.
            color = FloatArray(4)
        }
        color[0] = r
        color[1] = g
        color[2] = b
        color[3] = a
    }
    
    /**
     * Set color from a FloatArray immediately without animation.
     */
    fun setColorFromArray(rgba: FloatArray) {
        // Arrays with fewer than three entries are ignored. Three entries get alpha 1.
        if (rgba.size >= 4) {
            setColor(rgba[0], rgba[1], rgba[2], rgba[3])
        } else if (rgba.size >= 3) {
            setColor(rgba[0], rgba[1], rgba[2], 1.0f)
        }
    }
    
    /**
     * Start a smooth color transition from a FloatArray.
     */
    fun transitionToColorFromArray(rgba: FloatArray, duration: Float = 0.5f) {
        // Arrays with fewer than three entries start no transition. Three entries get alpha 1.
        if (rgba.size >= 4) {
            transitionToColor(rgba[0], rgba[1], rgba[2], rgba[3], duration)
        } else if (rgba.size >= 3) {
            transitionToColor(rgba[0], rgba[1], rgba[2], 1.0f, duration)
        }
    }
    
    // Equality uses only the layout fields; position, color and animation state are ignored.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as OrbitalObject
        if (index != other.index) return false
        if (layerIndex != other.layerIndex) return false
        return angle == other.angle && radius == other.radius &&
               cylinderRadius == other.cylinderRadius && cylinderHeight == other.cylinderHeight
    }
    
    override fun hashCode(): Int {
        var result = index
        result = 31 * result + layerIndex
        // angle is mutable, so changing it while the object sits in a hashed collection changes
        // its hash.
        result = 31 * result + angle.hashCode()
        result = 31 * result + radius.hashCode()
        result = 31 * result + cylinderRadius.hashCode()
        result = 31 * result + cylinderHeight.hashCode()
        return result
    }
}
