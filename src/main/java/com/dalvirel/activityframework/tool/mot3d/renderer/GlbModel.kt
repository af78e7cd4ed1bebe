/*
 * Holds a loaded model's meshes and GL texture IDs, gives the model-space box around every mesh
 * after its own node transform, and frees the model's GL resources. The bounds loop folds each
 * transformed corner into one running box. The texture deletion calls OpenGL ES, so it needs a
 * current GL context.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.opengl.GLES30

/**
 * Complete loaded model with all meshes and textures.
 */
data class GlbModel(
    val meshes: List<GlbMesh>,
    val textures: List<Int>  // Texture IDs
) {
    /**
     * Get overall bounding box of all meshes (in model space, before instance transform)
     */
    fun getModelSpaceBounds(): BoundingBox {
        // With no meshes the loop would not run, so EMPTY is returned straight away.
        if (meshes.isEmpty()) return BoundingBox.EMPTY

        var result = BoundingBox.EMPTY
        for (mesh in meshes) {
            // Transform local bounds by node transform
            val localBounds = mesh.localBounds
            // All eight corners are needed because a rotation in the node transform can make any
            // corner the extreme on an axis.
            val corners = listOf(
                floatArrayOf(localBounds.minX, localBounds.minY, localBounds.minZ),
                floatArrayOf(localBounds.maxX, localBounds.minY, localBounds.minZ),
                floatArrayOf(localBounds.minX, localBounds.maxY, localBounds.minZ),
                floatArrayOf(localBounds.maxX, localBounds.maxY, localBounds.minZ),
                floatArrayOf(localBounds.minX, localBounds.minY, localBounds.maxZ),
                floatArrayOf(localBounds.maxX, localBounds.minY, localBounds.maxZ),
                floatArrayOf(localBounds.minX, localBounds.maxY, localBounds.maxZ),
                floatArrayOf(localBounds.maxX, localBounds.maxY, localBounds.maxZ)
            )

            // Apply the node's affine transform to each corner
            val t = mesh.transform
            for (corner in corners) {
                // The array is read column-major, with translation at 12..14 and w taken as 1. For
                // example, identity with t[12]=2 maps x=1 to 3.
                val tx = corner[0] * t[0] + corner[1] * t[4] + corner[2] * t[8] + t[12]
                val ty = corner[0] * t[1] + corner[1] * t[5] + corner[2] * t[9] + t[13]
                val tz = corner[0] * t[2] + corner[1] * t[6] + corner[2] * t[10] + t[14]

                result = BoundingBox(
                    minX = minOf(result.minX, tx),
                    maxX = maxOf(result.maxX, tx),
                    minY = minOf(result.minY, ty),
                    maxY = maxOf(result.maxY, ty),
                    minZ = minOf(result.minZ, tz),
                    maxZ = maxOf(result.maxZ, tz)
                )
            }
        }
        return result
    }

    /**
     * Clean up all GL resources
     */
    fun cleanup() {
        for (mesh in meshes) {
            mesh.mesh.cleanup()
        }
        if (textures.isNotEmpty()) {
            val texArray = textures.toIntArray()
            // Deletes every texture ID in one call; the empty case skips the GL call.
            GLES30.glDeleteTextures(texArray.size, texArray, 0)
        }
    }
}
