package com.dalvirel.baseframework.model.mot3d

import kotlinx.serialization.Serializable

/**
 * Axis-aligned box in world units that holds the moving objects.
 */
@Serializable
data class PhysicsBounds(
    val minX: Float,
    val maxX: Float,
    val minY: Float,
    val maxY: Float,
    val minZ: Float,
    val maxZ: Float
) {
    val width: Float get() = maxX - minX
    val height: Float get() = maxY - minY
    val depth: Float get() = maxZ - minZ

    /** Box center as (x, y, z). */
    val center: Triple<Float, Float, Float>
        get() = Triple((minX + maxX) / 2f, (minY + maxY) / 2f, (minZ + maxZ) / 2f)

    companion object {
        /** A 2 x 2 x 2 box standing on the floor at the origin. */
        val DEFAULT = PhysicsBounds(
            minX = -1f, maxX = 1f,
            minY = 0f, maxY = 2f,
            minZ = -1f, maxZ = 1f
        )
    }
}
