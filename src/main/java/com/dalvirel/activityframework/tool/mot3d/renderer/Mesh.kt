/*
 * Holds vertex, normal and optional index and UV data, uploads them once into GPU buffers, and
 * records the attribute layout in vertex array objects. init builds a VAO with positions at
 * location 0, normals at location 1 and the index buffer. When UVs are given, a second VAO reuses
 * the same position and normal buffers and adds UVs at location 2. draw and drawWithUVs call init
 * on first use, bind a VAO and issue an indexed or plain triangle draw. cleanup frees everything
 * and clears both flags, so a later draw rebuilds the resources.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.opengl.GLES30
import java.nio.FloatBuffer
import java.nio.IntBuffer

/**
 * Renderable 3D mesh with VBOs.
 */
class Mesh(
    val vertexBuffer: FloatBuffer,
    val normalBuffer: FloatBuffer,
    val vertexCount: Int,
    val indexBuffer: IntBuffer? = null,
    val indexCount: Int = 0,
    val useIndices: Boolean = false,
    val uvBuffer: FloatBuffer? = null
) {
    /**
     * Handle arrays are passed straight to GL, which writes the generated name into element 0.
     */
    private var vao = IntArray(1)
    private var vaoWithUVs = IntArray(1)
    /**
     * Slot 2 is generated only for indexed meshes and slot 3 only by initWithUVs, so unused slots
     * stay 0.
     */
    private var vbos = IntArray(4)  // position, normal, index, uvs (for textured version)
    private var initialized = false
    private var uvInitialized = false

    /**
     * Initialize VBOs (call from GL thread).
     */
    fun init() {
        // The guard stops a second call from generating new buffers and losing the old ones.
        if (initialized) return

        GLES30.glGenVertexArrays(1, vao, 0)
        GLES30.glBindVertexArray(vao[0])

        // Generates 3 names when indexed and 2 otherwise, so vbos[2] stays 0 for a non-indexed
        // mesh.
        GLES30.glGenBuffers(if (useIndices) 3 else 2, vbos, 0)

        // Position buffer
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
        // The byte size is the float capacity times 4, for example 300 floats (100 vertices) gives
        // 1200 bytes; the buffer should be rewound, as MeshBuilder does.
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            vertexBuffer.capacity() * 4,
            vertexBuffer,
            GLES30.GL_STATIC_DRAW
        )
        // Three tightly packed floats per vertex (stride 0, offset 0) from the currently bound
        // ARRAY_BUFFER; location 0 must match the shader's position input.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(0)

        // Normal buffer
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            normalBuffer.capacity() * 4,
            normalBuffer,
            GLES30.GL_STATIC_DRAW
        )
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(1)

        // Index buffer (if using indices)
        if (useIndices && indexBuffer != null) {
            // The element array binding is part of VAO state, so it must be bound while this VAO
            // is bound.
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, vbos[2])
            GLES30.glBufferData(
                GLES30.GL_ELEMENT_ARRAY_BUFFER,
                indexBuffer.capacity() * 4,
                indexBuffer,
                GLES30.GL_STATIC_DRAW
            )
        }

        // Unbinding the VAO stops later buffer binds from changing its recorded state.
        GLES30.glBindVertexArray(0)
        initialized = true

        // Initialize UV VAO if UVs provided
        if (uvBuffer != null) {
            initWithUVs()
        }
    }

    /**
     * Initialize VAO with UVs (for textured rendering).
     */
    private fun initWithUVs() {
        if (uvBuffer == null || uvInitialized) return

        // Create separate buffer for UVs
        val uvVbo = IntArray(1)
        GLES30.glGenBuffers(1, uvVbo, 0)
        // Storing the name in slot 3 lets cleanup delete it together with the other buffers.
        vbos[3] = uvVbo[0]

        // Create VAO with UVs included
        GLES30.glGenVertexArrays(1, vaoWithUVs, 0)
        // This second VAO records pointers to the already uploaded position and normal buffers, so
        // their data is not sent again.
        GLES30.glBindVertexArray(vaoWithUVs[0])

        // Position (location 0)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[0])
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(0)

        // Normal (location 1)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[1])
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(1)

        // UVs (location 2)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbos[3])
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            uvBuffer.capacity() * 4,
            uvBuffer,
            GLES30.GL_STATIC_DRAW
        )
        GLES30.glVertexAttribPointer(2, 2, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(2)

        // Index buffer (shared)
        if (useIndices && indexBuffer != null) {
            // Rebinding the shared index buffer records it in this VAO too, without re-uploading
            // it.
            GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, vbos[2])
        }

        GLES30.glBindVertexArray(0)
        uvInitialized = true
    }

    /**
     * Draw the mesh (call from GL thread).
     */
    fun draw() {
        // Lazy setup means the first draw must also happen on the GL thread.
        if (!initialized) init()

        GLES30.glBindVertexArray(vao[0])

        // The indexed path reads indexCount 32-bit unsigned indices from offset 0. Otherwise
        // vertexCount consecutive vertices are drawn, for example 36 vertices give 12 triangles.
        if (useIndices) {
            GLES30.glDrawElements(
                GLES30.GL_TRIANGLES,
                indexCount,
                GLES30.GL_UNSIGNED_INT,
                0
            )
        } else {
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount)
        }

        GLES30.glBindVertexArray(0)
    }

    /**
     * Draw the mesh with UVs (for textured rendering).
     */
    fun drawWithUVs() {
        if (!initialized) init()
        if (!uvInitialized && uvBuffer != null) initWithUVs()

        // Without UVs this falls back to the plain VAO, so the textured path still draws, but with
        // attribute 2 disabled.
        val vaoToUse = if (uvInitialized) vaoWithUVs[0] else vao[0]
        GLES30.glBindVertexArray(vaoToUse)

        if (useIndices) {
            GLES30.glDrawElements(
                GLES30.GL_TRIANGLES,
                indexCount,
                GLES30.GL_UNSIGNED_INT,
                0
            )
        } else {
            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount)
        }

        GLES30.glBindVertexArray(0)
    }

    /**
     * Clean up GPU resources.
     */
    fun cleanup() {
        if (initialized) {
            // All four slots are passed, and GL silently ignores any name that is 0.
            GLES30.glDeleteBuffers(vbos.size, vbos, 0)
            GLES30.glDeleteVertexArrays(1, vao, 0)
            if (uvInitialized) {
                GLES30.glDeleteVertexArrays(1, vaoWithUVs, 0)
            }
            // With both flags cleared, the next draw or init recreates the GPU objects.
            initialized = false
            uvInitialized = false
        }
    }
}
