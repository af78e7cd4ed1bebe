package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.baseframework.model.mot3d.PhysicsBounds

/**
 * Interface for motion controllers.
 */
interface MotionController {
    /**
     * Whether motion is active.
     */
    val isMotionActive: Boolean

    /**
     * Number of objects in the scene.
     */
    val objectCount: Int

    /**
     * All objects.
     */
    val objects: List<GameModeObject>

    /**
     * Initialize physics with bounds.
     */
    fun initialize(bounds: PhysicsBounds)

    /**
     * Start motion.
     */
    fun start()

    /**
     * Stop motion.
     */
    fun stop()

    /**
     * Stop motion immediately.
     */
    fun stopImmediate()

    /**
     * Update physics by one timestep.
     */
    fun update(deltaTime: Float)

    /**
     * Get object by index.
     */
    fun getObject(index: Int): GameModeObject?

    /**
     * Reset to initial state.
     */
    fun reset()
}
