package com.dalvirel.activityframework.tool.mot3d.renderer

/**
 * Axis-aligned bounding box.
 */
data class BoundingBox(
    val minX: Float,
    val maxX: Float,
    val minY: Float,
    val maxY: Float,
    val minZ: Float,
    val maxZ: Float
) {
    companion object {
        /** Inverted box: any point merged into it with minOf/maxOf becomes its extent. */
        val EMPTY = BoundingBox(
            minX = Float.MAX_VALUE, maxX = -Float.MAX_VALUE,
            minY = Float.MAX_VALUE, maxY = -Float.MAX_VALUE,
            minZ = Float.MAX_VALUE, maxZ = -Float.MAX_VALUE
        )
    }
}
