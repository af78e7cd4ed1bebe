package com.dalvirel.activityframework.tool.mot3d.renderer

import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Unindexed triangle list of a cylinder.
 */
class CylinderMesh(
    val vertices: FloatArray,
    val normals: FloatArray,
    val vertexCount: Int
)

/**
 * Builds a unit cylinder around the Y axis: radius 1, height 1, centered on the origin (y from
 * -0.5 to 0.5), so a model matrix scales it to radius × height.
 */
object CylinderMeshGenerator {

    fun generate(segments: Int): CylinderMesh {
        val vertices = ArrayList<Float>()
        val normals = ArrayList<Float>()

        fun add(x: Float, y: Float, z: Float, nx: Float, ny: Float, nz: Float) {
            vertices += x; vertices += y; vertices += z
            normals += nx; normals += ny; normals += nz
        }

        for (i in 0 until segments) {
            val a0 = (2.0 * PI * i / segments).toFloat()
            val a1 = (2.0 * PI * (i + 1) / segments).toFloat()
            val x0 = cos(a0); val z0 = sin(a0)
            val x1 = cos(a1); val z1 = sin(a1)

            // Side: two triangles with outward normals
            add(x0, -0.5f, z0, x0, 0f, z0)
            add(x1, 0.5f, z1, x1, 0f, z1)
            add(x1, -0.5f, z1, x1, 0f, z1)
            add(x0, -0.5f, z0, x0, 0f, z0)
            add(x0, 0.5f, z0, x0, 0f, z0)
            add(x1, 0.5f, z1, x1, 0f, z1)

            // Top cap
            add(0f, 0.5f, 0f, 0f, 1f, 0f)
            add(x1, 0.5f, z1, 0f, 1f, 0f)
            add(x0, 0.5f, z0, 0f, 1f, 0f)

            // Bottom cap
            add(0f, -0.5f, 0f, 0f, -1f, 0f)
            add(x0, -0.5f, z0, 0f, -1f, 0f)
            add(x1, -0.5f, z1, 0f, -1f, 0f)
        }

        return CylinderMesh(vertices.toFloatArray(), normals.toFloatArray(), vertices.size / 3)
    }
}
