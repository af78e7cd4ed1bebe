package com.dalvirel.activityframework.tool.mot3d.platform

import com.dalvirel.activityframework.tool.mot3d.math.Mat4

/**
 * Interface for object renderers.
 */
interface ObjectRenderer {
    /**
     * Initialize GL resources.
     */
    fun initialize()

    /**
     * Render objects.
     */
    fun render(
        objects: List<GameModeObject>,
        vpMatrix: Mat4,
        lightPos: FloatArray,
        viewPos: FloatArray
    )

    /**
     * Render only the shadow pass (depth from light's perspective).
     */
    fun renderShadowPass(objects: List<GameModeObject>, lightSpaceMatrix: Mat4)

    /**
     * Release GL resources.
     */
    fun cleanup()
}
