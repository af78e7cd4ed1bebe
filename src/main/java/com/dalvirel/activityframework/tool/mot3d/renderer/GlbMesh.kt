package com.dalvirel.activityframework.tool.mot3d.renderer

/**
 * One drawable primitive of a GLB model.
 *
 * @param transform World transform of its node, 16 floats column-major
 * @param baseColor RGBA base colour factor of its material
 * @param baseColorTexture GL texture name of the base colour image, if any
 * @param localBounds Bounds of the vertex positions before [transform]
 */
class GlbMesh(
    val name: String,
    val mesh: Mesh,
    val transform: FloatArray,
    val baseColor: FloatArray,
    val baseColorTexture: Int?,
    val localBounds: BoundingBox
)
