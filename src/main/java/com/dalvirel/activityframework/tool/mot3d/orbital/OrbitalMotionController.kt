package com.dalvirel.activityframework.tool.mot3d.orbital

import com.dalvirel.activityframework.tool.mot3d.platform.MotionController
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.min
import kotlin.math.sin
import kotlin.random.Random

/**
 * Orbital motion controller.
 * 
 * Objects orbit around a center focal point in concentric circular layers.
 * Each object maintains its selection base color and adds 3D effects (glow/scale).
 */
class OrbitalMotionController(
    val config: OrbitalConfig = OrbitalConfig()
) : MotionController {

    companion object {
        private val TWO_PI = PI.toFloat() * 2f
    }

    // Layer and Object collections
    private val layers = mutableListOf<OrbitalLayer>()
    private val _objects = mutableListOf<OrbitalObject>()
    
    // Center point
    private var center = Vec3()
    
    // Base Y position for all objects (floor of physics bounds)
    private var baseY = 0f
    
    // Controller state
    private var isRunning = false
    
    /**
     * Speed multiplier that applies to all layers' rotation speed.
     * 0x = stopped, 1x = normal speed, 2x = double speed, etc.
     * Supports decimals (0.5x, 1.5x, 2.7x, etc.)
     * 
     * This is developer-controllable and independent of ramp factors.
     * Final speed = layerBaseSpeed × speedMultiplier × rampFactor
     */
    var speedMultiplier: Float = 1f
    
    // Direction reversal tracking (per layer)
    private var reversalTimers: FloatArray = floatArrayOf()
    private var nextReversalTimes: FloatArray = floatArrayOf()

    /**
     * Copy of the current orbit center.
     *
     * [initialize] takes it from the configured center when set, otherwise from the physics bounds center.
     */
    fun getCenter(): Vec3 = center.copy()

    /**
     * A layerCount of zero leaves this false, so start, stop and update do nothing.
     */
    fun isInitialized(): Boolean = layers.isNotEmpty()

    // ==================== ROTATION SPEED STATE ====================

    /** Current effective rotation speed for the innermost layer. */
    val currentSpeed: Float
        get() = if (layers.isEmpty()) 0f else layers[0].layerBaseSpeed * layers[0].rampSpeedFactor * speedMultiplier

    // ==================== MOTION CONTROLLER IMPLEMENTATION ====================

    /**
     * Initialize layers and objects.
     * Positions objects using polar coordinates and converts to world space.
     * 
     * Objects spawn at floor level within physics bounds, lying in the XZ plane at baseY.
     */
    override fun initialize(bounds: PhysicsBounds) {
        layers.clear()
        _objects.clear()
        
        // baseY must match physics bounds spawn level (bounds.minY = floor)
        baseY = bounds.minY
        
        // Center uses the configured XZ center, or the physics bounds XZ center, at floor level
        val c = config.center
        // Only the configured X and Z are used. Y is always the floor level.
        center = if (c != null) {
            Vec3(
                x = c.x,
                y = baseY,
                z = c.z
            )
        } else {
            Vec3(
                x = bounds.center.first,
                y = baseY,
                z = bounds.center.third
            )
        }
        
        // Calculate layer radii from scaled bounds
        val bucketSize = min(bounds.width, bounds.depth) / 2f
        // The outer ring is kept at 85% of half the smaller side. For example, min(10, 8) / 2 ×
        // 0.85 = 3.4, and the innermost ring starts at 30% of that.
        val maxRadius = bucketSize * 0.85f
        val startingRadius = 0.3f * maxRadius
        val layerRadii = calculateLayerRadii(startingRadius, maxRadius)
        
        var globalIndex = 0
        
        // Create layers and objects
        for (layerIdx in 0 until config.layerCount) {
            val radius = layerRadii[layerIdx]
            
            // Get effective configuration values using helper methods
            val effectiveDirection = config.effectiveDirection(layerIdx)
            val effectiveSpeed = config.effectiveSpeed(layerIdx)
            val effectiveHoverHeight = config.effectiveCylinderHeight(layerIdx)
            val effectiveObjectRadius = config.effectiveCylinderRadius(layerIdx)
            
            // Create layer
            val layer = OrbitalLayer(
                index = layerIdx,
                radius = radius,
                objectCount = config.layers[layerIdx].objectCount,
                baseDirection = effectiveDirection,
                layerBaseSpeed = effectiveSpeed,
                rampUpDuration = config.effectiveRampUpDuration(layerIdx),
                rampDownDuration = config.effectiveRampDownDuration(layerIdx)
            )
            layers.add(layer)
            
            // Create objects in this layer
            val objectCountInLayer = config.layers[layerIdx].objectCount
            for (objIdx in 0 until objectCountInLayer) {
                // Evenly space objects around the circle
                val angle = objIdx * TWO_PI / objectCountInLayer
                
                val obj = OrbitalObject(
                    index = globalIndex,
                    layerIndex = layerIdx,
                    angle = angle,
                    radius = radius,
                    cylinderHeight = effectiveHoverHeight,
                    cylinderRadius = effectiveObjectRadius
                )
                
                // Update position in 3D space
                updateObjectPosition(obj)
                
                _objects.add(obj)
                // Global indices run in creation order, so an object's index equals its position
                // in _objects.
                globalIndex++
            }
        }
        
        // Initialize reversal tracking arrays
        reversalTimers = FloatArray(config.layerCount)
        // Both arrays are indexed by layer index and must have one entry per layer.
        nextReversalTimes = FloatArray(config.layerCount) { generateNextReversalTime(it) }
        
        // Start stopped
        isRunning = false
        // Stopping immediately sets the ramp factor to zero, so nothing moves until start is
        // called.
        layers.forEach { it.stopImmediate() }
    }
    
    /**
     * Calculate layer radii with gap preservation.
     */
    private fun calculateLayerRadii(startingRadius: Float, maxRadius: Float): List<Float> {
        val layerCount = config.layerCount
        
        if (layerCount == 1) {
            val singleGap = config.layers[0].gap
            return if (singleGap != null) {
                listOf(startingRadius + singleGap)
            } else {
                // With one layer and no gap, the ring sits midway, for example (1.02 + 3.4) / 2 =
                // 2.21.
                listOf((startingRadius + maxRadius) / 2f)
            }
        }
        
        val gaps = config.layers.map { it.gap }
        val availableSpace = maxRadius - startingRadius
        var userDefinedGaps = 0f
        var unspecifiedGapCount = 0
        
        // Count gaps that have user-defined spacing
        for (i in 1 until layerCount) {
            val gap = gaps[i]
            if (gap != null) {
                userDefinedGaps += gap
            } else {
                unspecifiedGapCount++
            }
        }
        
        // Distribute remaining space to layers with unspecified gaps
        val remainingSpace = (availableSpace - userDefinedGaps).coerceAtLeast(0f)
        val equalGapSize = if (unspecifiedGapCount > 0) {
            remainingSpace / unspecifiedGapCount.toFloat()
        } else {
            0f
        }
        
        // Calculate radii using actual gaps
        val radii = mutableListOf<Float>()
        var currentRadius = startingRadius
        
        // Layer 0 sits at startingRadius plus its own gap, if any
        gaps[0]?.let { currentRadius += it }
        radii.add(currentRadius)
        
        // Add remaining layers with their gaps
        for (i in 1 until layerCount) {
            // Example: width 10 and depth 8 give max 3.4 and start 1.02. Three layers with no gaps
            // split the 2.38 of space into two gaps of 1.19, giving radii 1.02, 2.21 and 3.4. User
            // gaps are used as given, so outer radii can pass maxRadius.
            val gap = gaps[i] ?: equalGapSize
            currentRadius += gap
            radii.add(currentRadius)
        }
        
        return radii
    }
    
    /**
     * Start motion - objects begin spinning with acceleration ramp.
     */
    override fun start() {
        if (!isInitialized()) return
        
        isRunning = true
        // Each start draws fresh reversal times, so a previous run's elapsed time does not carry
        // over.
        resetReversalTimers()
        layers.forEach { it.startRamp() }
    }
    
    /**
     * Stop motion - objects decelerate through the ramp.
     */
    override fun stop() {
        if (!isInitialized()) return
        
        isRunning = false
        layers.forEach { it.stopRamp() }
    }
    
    /**
     * Stop immediately without ramp animation.
     */
    override fun stopImmediate() {
        // Unlike start and stop, this has no initialization check; on an empty controller it only
        // clears isRunning.
        isRunning = false
        layers.forEach { it.stopImmediate() }
    }
    
    /**
     * Reset to initial state.
     */
    override fun reset() {
        stopImmediate()
        
        // Reset all layers to forward direction
        layers.forEach { it.resetDirection() }
        
        // Reset all object angles to evenly spaced positions
        var globalIdx = 0
        for (layer in layers) {
            for (i in 0 until layer.objectCount) {
                // This assumes _objects holds each layer's objects contiguously, in layer order,
                // exactly as initialize adds them.
                val obj = _objects[globalIdx]
                obj.angle = i * TWO_PI / layer.objectCount
                obj.isSelected = false
                obj.glowIntensity = 0f
                updateObjectPosition(obj)
                globalIdx++
            }
        }
    }
    
    /**
     * Update motion every frame.
     * Processes ramp, reversals, and rotation.
     */
    override fun update(deltaTime: Float) {
        if (!isInitialized()) return
        
        // Update layer ramp animations
        layers.forEach { it.updateRamp(deltaTime, ::easeInOutCubic) }
        
        // Update direction reversals
        if (isRunning) {
            // Reversal timers advance only while running, so they hold still during the ramp-down
            // after stop.
            updateReversals(deltaTime)
        }
        
        // Update objects
        _objects.forEach { obj ->
            // Update animations
            obj.updateScaleAnimation(deltaTime)
            obj.updateColorTransition(deltaTime)
            
            // Get layer
            val layer = layers[obj.layerIndex]
            
            // Skip if completely stopped
            if (layer.rampSpeedFactor <= 0f) return@forEach
            
            // Effective speed = rampFactor × baseSpeed × speedMultiplier × direction
            val effectiveSpeed = layer.rampSpeedFactor * layer.layerBaseSpeed * speedMultiplier
            // Speed is in revolutions per second and currentDirection sets the sign. For example,
            // base 0.5, multiplier 1 and ramp 1 give 0.5 × 2π = π radians per second.
            val angleDelta = effectiveSpeed * TWO_PI * layer.currentDirection
            
            // Update angle
            obj.angle += angleDelta * deltaTime
            
            // Normalize angle to keep it in 0..<2π range
            while (obj.angle < 0f) obj.angle += TWO_PI
            // The loops bring the angle back into 0 up to 2π even when one frame moves it more
            // than a full turn, so a long deltaTime or high multiplier cannot leave it out of
            // range.
            while (obj.angle >= TWO_PI) obj.angle -= TWO_PI
            
            // Update position
            updateObjectPosition(obj)
        }
    }
    
    /**
     * Update object position based on angle and radius.
     * Objects lie in the XZ plane at baseY.
     */
    private fun updateObjectPosition(obj: OrbitalObject) {
        // Angle 0 lies on +X from the center, and π/2 lies on +Z.
        val x = center.x + cos(obj.angle) * obj.radius
        val z = center.z + sin(obj.angle) * obj.radius
        
        // Y = baseY (floor level)
        obj.position = Vec3(x, baseY, z)
    }
    
    /**
     * All objects (returns a copy to prevent external modification).
     */
    override val objects: List<OrbitalObject> get() = _objects.toList()
    
    /**
     * Check if the controller is running or any layer is not yet stopped.
     */
    override val isMotionActive: Boolean get() {
        if (isRunning) return true
        // After stop, motion counts as active until every layer's ramp-down reaches STOPPED.
        return layers.any { it.rampState != LayerMotionState.STOPPED }
    }
    
    // ==================== COLOR MANAGEMENT ====================
    
    /**
     * Set base colors for all objects.
     */
    fun setAllColors(r: Float, g: Float, b: Float, a: Float = 1f) {
        _objects.forEach { obj ->
            obj.setColor(r, g, b, a)
        }
    }
    
    /**
     * Set base colors for specific object indices.
     */
    fun setColors(indices: Set<Int>, r: Float, g: Float, b: Float, a: Float = 1f) {
        _objects.forEach { obj ->
            if (indices.contains(obj.index)) {
                obj.setColor(r, g, b, a)
            }
        }
    }
    
    // ==================== GLOW MANAGEMENT ====================
    
    /**
     * Apply a shared glow effect to a set of object indices.
     * Glow is an additive highlight on top of the object's base color.
     * 
     * @param indices Object indices to glow
     * @param intensity Glow strength (0f = no glow, 1f = maximum)
     */
    fun setGlow(indices: Set<Int>, intensity: Float) {
        // Glow is exclusive: every object not in indices has its glow cleared to zero.
        _objects.forEach { obj ->
            obj.glowIntensity = if (indices.contains(obj.index)) intensity else 0f
        }
    }
    
    /**
     * Clear all glow effects.
     */
    fun clearGlow() {
        _objects.forEach { obj ->
            obj.glowIntensity = 0f
        }
    }
    
    // ==================== DIRECTION REVERSAL ====================
    
    /**
     * Generate a randomized time for the next direction reversal.
     * 
     * @param layerIndex Layer index to generate time for
     * @return Random reversal interval based on effective reversal intervals and jitter settings
     */
    private fun generateNextReversalTime(layerIndex: Int): Float {
        val baseInterval = config.effectiveReversalInterval(layerIndex)
        val jitter = config.reversalJitter
        
        val minFactor = 1f - jitter
        val maxFactor = jitter + 1f
        
        // The interval is uniform in [base × (1 − jitter), base × (1 + jitter)). For example, base
        // 10 and jitter 0.2 give 8 up to 12.
        return baseInterval * (minFactor + Random.nextFloat() * (maxFactor - minFactor))
    }
    
    /**
     * Reset all reversal timers to zero and generate new random reversal times.
     */
    private fun resetReversalTimers() {
        for (i in reversalTimers.indices) {
            reversalTimers[i] = 0f
            nextReversalTimes[i] = generateNextReversalTime(i)
        }
    }
    
    /**
     * Update reversal timers and trigger direction reversals when intervals elapse.
     * Only called when isRunning is true.
     */
    private fun updateReversals(deltaTime: Float) {
        for (i in layers.indices) {
            // Skip if reversal disabled for this layer
            if (!config.effectiveReversalEnabled(i)) continue
            
            // Skip if layer is stopped
            if (layers[i].rampState == LayerMotionState.STOPPED) continue
            
            // Increment timer
            reversalTimers[i] += deltaTime
            
            // Check if it's time to reverse
            if (reversalTimers[i] >= nextReversalTimes[i]) {
                layers[i].reverseDirection()
                
                // Reset timer and generate next reversal time
                reversalTimers[i] = 0f
                // The timer restarts at zero rather than carrying over the overshoot past the
                // reversal time.
                nextReversalTimes[i] = generateNextReversalTime(i)
            }
        }
    }
    
    // ==================== EASING FUNCTIONS ====================
    
    /**
     * Cubic ease-in-out function for smooth acceleration/deceleration.
     */
    private fun easeInOutCubic(t: Float): Float {
        // The curve maps 0 to 0, 0.5 to 0.5 and 1 to 1. For example, 0.25 gives 0.0625 and 0.75
        // gives 0.9375.
        return if (t < 0.5f) {
            4f * t * t * t
        } else {
            val p = -2f * t + 2f
            1f - (p * p * p) / 2f
        }
    }
    
    // ==================== ACCESSORS ====================
    
    /**
     * Get object by index.
     */
    override fun getObject(index: Int): OrbitalObject? = _objects.getOrNull(index)
    
    /**
     * Count of objects in the system.
     */
    override val objectCount: Int get() = _objects.size
    
    /**
     * Get layers (returns a copy to prevent external modification).
     */
    fun getLayers(): List<OrbitalLayer> = layers.toList()
}
