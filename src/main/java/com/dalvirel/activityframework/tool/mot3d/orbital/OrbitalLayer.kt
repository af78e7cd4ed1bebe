/*
 * Describes one orbital ring and moves its speed factor between 0 and 1 over time. startRamp and
 * stopRamp only set rampState and reset rampTimer. The factor changes only when updateRamp is
 * called each frame with a time step and an easing curve. Once progress completes, the ring
 * settles in RUNNING at 1 or STOPPED at 0, while stopImmediate jumps straight to 0. Direction is
 * kept apart from speed: reverseDirection flips it and resetDirection restores baseDirection.
 */
package com.dalvirel.activityframework.tool.mot3d.orbital

data class OrbitalLayer(
    val index: Int,
    val radius: Float,
    val objectCount: Int,
    val baseDirection: Int,
    var currentDirection: Int = baseDirection,
    val layerBaseSpeed: Float = 0.2f,
    val rampUpDuration: Float = 1.0f,
    val rampDownDuration: Float = 0.8f
) {
    var rampSpeedFactor: Float = 0f
    var rampTimer: Float = 0f

    init {
        require(index >= 0) { "Layer index must be non-negative" }
        require(radius > 0f) { "Layer radius must be positive" }
        require(objectCount > 0) { "Layer must have at least one object" }
        require(baseDirection == 1 || baseDirection == -1) { "Direction must be 1 or -1" }
    }

    var rampState: LayerMotionState = LayerMotionState.STOPPED

    fun resetDirection() {
        currentDirection = baseDirection
    }

    fun reverseDirection() {
        currentDirection *= -1
    }

    fun startRamp() {
        rampState = LayerMotionState.RAMPING_UP
        rampTimer = 0f
    }

    private var rampDownStartFactor: Float = 1f

    fun stopRamp() {
        // Captures the current factor so a stop during ramp-up falls from where it was, e.g. from
        // 0.4 down to 0, not from 1.
        rampDownStartFactor = rampSpeedFactor
        rampState = LayerMotionState.RAMPING_DOWN
        rampTimer = 0f
    }

    fun stopImmediate() {
        rampState = LayerMotionState.STOPPED
        rampSpeedFactor = 0f
        rampTimer = 0f
    }

    fun updateRamp(dt: Float, easing: (Float) -> Float) {
        when (rampState) {
            LayerMotionState.RAMPING_UP -> {
                rampTimer += dt
                // A zero or negative duration makes progress 1 at once, avoiding division by zero
                // and finishing the ramp on the first update.
                val progress = if (rampUpDuration > 0f) (rampTimer / rampUpDuration).coerceIn(0f, 1f) else 1f
                rampSpeedFactor = easing(progress)
                if (progress >= 1f) {
                    rampState = LayerMotionState.RUNNING
                    rampSpeedFactor = 1f
                }
            }
            LayerMotionState.RAMPING_DOWN -> {
                rampTimer += dt
                val progress = if (rampDownDuration > 0f) (rampTimer / rampDownDuration).coerceIn(0f, 1f) else 1f
                // This mirrors the up ramp: the speed falls from its value at stopRamp as the eased progress rises.
                rampSpeedFactor = rampDownStartFactor * (1f - easing(progress))
                if (progress >= 1f) {
                    rampState = LayerMotionState.STOPPED
                    rampSpeedFactor = 0f
                }
            }
            LayerMotionState.RUNNING, LayerMotionState.STOPPED -> {}
        }
    }
}
