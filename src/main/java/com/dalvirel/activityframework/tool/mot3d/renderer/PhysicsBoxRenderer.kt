/*
 * Draws an axis-aligned box for the physics bounds as translucent filled faces with an outline on
 * top, using its own small GLSL ES 3.00 program. init compiles the program and creates one VAO and
 * one VBO. Each render call rebuilds vertex data from the bounds, uploads the 36 face vertices and
 * draws triangles, then overwrites the same VBO with 24 edge vertices and draws lines. cleanup
 * releases the GL objects and resets isInitialized so init can run again, and every GL call here
 * needs a current OpenGL ES 3.0 context on the calling thread.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.opengl.GLES30
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Renderer for physics simulation bounds wireframe box.
 */
class PhysicsBoxRenderer {

    companion object {
        /**
         * Positions are multiplied only by uMVPMatrix, so vertices must already be in the space
         * the matrix expects; render passes the bounds corners unchanged with the view-projection
         * matrix.
         */
        private const val vertexShader = """#version 300 es

uniform mat4 uMVPMatrix;

in vec3 aPosition;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
}"""

        /**
         * Writes one flat uniform color; any transparency comes only from its alpha combined with
         * the blend state that render sets.
         */
        private const val fragmentShader = """#version 300 es
precision highp float;

uniform vec4 uColor;

out vec4 fragColor;

void main() {
    fragColor = uColor;
}"""
    }

    /**
     * GL object names, all zero until init has created them.
     */
    private var program = 0
    private var vao = 0
    private var vbo = 0

    // Handles
    private var mvpMatrixHandle = 0
    private var colorHandle = 0

    /**
     * Makes repeated init calls no-ops and guards render and cleanup; it is set only after every
     * object exists, so it stays false if createProgram throws.
     */
    private var isInitialized = false

    // Wireframe and translucent face colors (orange)
    private val wireframeColor = floatArrayOf(1.0f, 0.7f, 0.0f, 1.0f)
    /**
     * With alpha 0.35 a face pixel ends up as 0.35 of this color plus 0.65 of what lies behind,
     * e.g. red 0.35 × 1.0 + 0.65 × 0 = 0.35 over black.
     */
    private val faceColor = floatArrayOf(1.0f, 0.6f, 0.0f, 0.35f)

    /**
     * Initialize OpenGL resources.
     */
    fun init() {
        if (isInitialized) return

        // Create shader program
        program = createProgram(vertexShader, fragmentShader)

        // Get uniform handles
        mvpMatrixHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
        // Locations are looked up once here; the program is created only in init, so they stay
        // valid until cleanup.
        colorHandle = GLES30.glGetUniformLocation(program, "uColor")

        // Create VAO and VBO
        val vaos = IntArray(1)
        // The VAO records the attribute 0 setup done in render, keeping that state inside this
        // object rather than in whatever VAO is bound elsewhere.
        GLES30.glGenVertexArrays(1, vaos, 0)
        vao = vaos[0]

        val vbos = IntArray(1)
        GLES30.glGenBuffers(1, vbos, 0)
        vbo = vbos[0]

        isInitialized = true
    }

    /**
     * Render the physics bounds wireframe box.
     * 
     * @param bounds The physics simulation bounds
     * @param vpMatrix Combined view-projection matrix
     * @param color Optional wireframe color override
     */
    fun render(bounds: PhysicsBounds, vpMatrix: Mat4, color: FloatArray = wireframeColor) {
        // Before init, or after cleanup, the call draws nothing and changes no GL state.
        if (!isInitialized) return

        GLES30.glUseProgram(program)
        // Depth testing is off so the box shows through scene geometry, and culling is off so
        // faces of either winding are filled; at the end depth is switched back on, blending is
        // switched off and culling stays disabled, regardless of their earlier state.
        GLES30.glDisable(GLES30.GL_DEPTH_TEST)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)
        GLES30.glDisable(GLES30.GL_CULL_FACE)

        // Set matrix
        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, vpMatrix.toFloatArray(), 0)

        // Vertex data and a new direct buffer are built every call, so changed bounds appear on
        // the next frame with nothing to invalidate.
        val faceVertices = generateFaceVertices(bounds)
        val faceBuffer = createFloatBuffer(faceVertices)

        GLES30.glBindVertexArray(vao)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
        // The size is in bytes: 108 floats × 4 = 432 for the faces.
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            faceVertices.size * 4,
            faceBuffer,
            GLES30.GL_DYNAMIC_DRAW
        )

        // Index 0 matches the location createProgram binds to aPosition; three tightly packed
        // floats per vertex, stride 0, offset 0.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(0)

        // Faces always use faceColor; the color argument only affects the outline drawn next.
        GLES30.glUniform4fv(colorHandle, 1, faceColor, 0)
        // 6 faces × 2 triangles × 3 vertices = 36.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, 36)

        val wireframeVertices = generateWireframeVertices(bounds)
        val wireframeBuffer = createFloatBuffer(wireframeVertices)
        // Replacing the data of the same VBO works because GL runs commands in order, so the
        // triangle draw above still reads the face data; 72 floats × 4 = 288 bytes.
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            wireframeVertices.size * 4,
            wireframeBuffer,
            GLES30.GL_DYNAMIC_DRAW
        )
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)

        GLES30.glUniform4fv(colorHandle, 1, color, 0)
        // 12 edges × 2 endpoints = 24 vertices, drawn after the faces so the outline sits over
        // them.
        GLES30.glDrawArrays(GLES30.GL_LINES, 0, 24)

        // Unbinding the VAO keeps later attribute calls elsewhere from altering this renderer's
        // setup.
        GLES30.glBindVertexArray(0)
        GLES30.glDisable(GLES30.GL_BLEND)
        GLES30.glEnable(GLES30.GL_DEPTH_TEST)
    }

    /**
     * Generate line segments for wireframe box.
     * 12 edges = 24 vertices (for GL_LINES)
     */
    private fun generateWireframeVertices(bounds: PhysicsBounds): FloatArray {
        val minX = bounds.minX
        val maxX = bounds.maxX
        val minY = bounds.minY
        val maxY = bounds.maxY
        val minZ = bounds.minZ
        val maxZ = bounds.maxZ

        val vertices = ArrayList<Float>()

        // Corner names give x, y, z in that order, 0 for the min and 1 for the max value, so v110
        // is (maxX, maxY, minZ).
        val v000 = floatArrayOf(minX, minY, minZ)
        val v100 = floatArrayOf(maxX, minY, minZ)
        val v110 = floatArrayOf(maxX, maxY, minZ)
        val v010 = floatArrayOf(minX, maxY, minZ)
        val v001 = floatArrayOf(minX, minY, maxZ)
        val v101 = floatArrayOf(maxX, minY, maxZ)
        val v111 = floatArrayOf(maxX, maxY, maxZ)
        val v011 = floatArrayOf(minX, maxY, maxZ)

        // These eight vertices trace the four edges of the minZ face as a closed loop; each edge
        // is written as its own start and end pair because GL_LINES shares no vertices between
        // segments.
        vertices.addAll(v000.toList())
        vertices.addAll(v100.toList())
        vertices.addAll(v100.toList())
        vertices.addAll(v110.toList())
        vertices.addAll(v110.toList())
        vertices.addAll(v010.toList())
        vertices.addAll(v010.toList())
        vertices.addAll(v000.toList())

        // The same loop on the maxZ face.
        vertices.addAll(v001.toList())
        vertices.addAll(v101.toList())
        vertices.addAll(v101.toList())
        vertices.addAll(v111.toList())
        vertices.addAll(v111.toList())
        vertices.addAll(v011.toList())
        vertices.addAll(v011.toList())
        vertices.addAll(v001.toList())

        // Four edges parallel to Z, joining each minZ corner to the matching maxZ corner.
        vertices.addAll(v000.toList())
        vertices.addAll(v001.toList())
        vertices.addAll(v100.toList())
        vertices.addAll(v101.toList())
        vertices.addAll(v110.toList())
        vertices.addAll(v111.toList())
        vertices.addAll(v010.toList())
        vertices.addAll(v011.toList())

        // Returns 72 floats; with minX = 0 and maxX = 2 the first edge runs from x 0 to x 2 at
        // (minY, minZ).
        return vertices.toFloatArray()
    }

    private fun generateFaceVertices(bounds: PhysicsBounds): FloatArray {
        val minX = bounds.minX
        val maxX = bounds.maxX
        val minY = bounds.minY
        val maxY = bounds.maxY
        val minZ = bounds.minZ
        val maxZ = bounds.maxZ

        // Each face is two triangles split along one diagonal; labels name the fixed coordinate,
        // e.g. Front lies in the minZ plane and Top in the maxY plane, and winding does not matter
        // because render disables culling.
        val vertices = floatArrayOf(
            // Front
            minX, minY, minZ, maxX, minY, minZ, maxX, maxY, minZ,
            minX, minY, minZ, maxX, maxY, minZ, minX, maxY, minZ,
            // Back
            minX, minY, maxZ, maxX, maxY, maxZ, maxX, minY, maxZ,
            minX, minY, maxZ, minX, maxY, maxZ, maxX, maxY, maxZ,
            // Left
            minX, minY, minZ, minX, maxY, maxZ, minX, minY, maxZ,
            minX, minY, minZ, minX, maxY, minZ, minX, maxY, maxZ,
            // Right
            maxX, minY, minZ, maxX, minY, maxZ, maxX, maxY, maxZ,
            maxX, minY, minZ, maxX, maxY, maxZ, maxX, maxY, minZ,
            // Bottom
            minX, minY, minZ, minX, minY, maxZ, maxX, minY, maxZ,
            minX, minY, minZ, maxX, minY, maxZ, maxX, minY, minZ,
            // Top
            minX, maxY, minZ, maxX, maxY, maxZ, minX, maxY, maxZ,
            minX, maxY, minZ, maxX, maxY, minZ, maxX, maxY, maxZ
        )

        return vertices
    }

    private fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // GL reads native memory, so the buffer must be direct and in the platform byte order, at
        // 4 bytes per float.
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply {
                put(data)
                // put leaves the position at the end; rewinding to 0 makes glBufferData read from
                // the first float.
                position(0)
            }
    }

    /**
     * A failed fragment compile deletes the already compiled vertex shader before rethrowing, so
     * no shader object is left behind.
     */
    private fun createProgram(vertSource: String, fragSource: String): Int {
        val vert = loadShader(GLES30.GL_VERTEX_SHADER, vertSource)
        val frag = try {
            loadShader(GLES30.GL_FRAGMENT_SHADER, fragSource)
        } catch (e: RuntimeException) {
            GLES30.glDeleteShader(vert)
            throw e
        }

        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, vert)
        GLES30.glAttachShader(program, frag)
        // The binding only takes effect if made before glLinkProgram; it pins aPosition to
        // location 0, which render relies on.
        GLES30.glBindAttribLocation(program, 0, "aPosition")
        GLES30.glLinkProgram(program)
        // Attached shaders are only flagged here; GL frees them together with the program.
        GLES30.glDeleteShader(vert)
        GLES30.glDeleteShader(frag)

        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0)
        // On link failure the program is deleted and the exception carries the driver's info log,
        // so init stops before setting isInitialized.
        if (linkStatus[0] == 0) {
            val error = GLES30.glGetProgramInfoLog(program)
            GLES30.glDeleteProgram(program)
            throw RuntimeException("PhysicsBoxRenderer program link failed: $error")
        }

        return program
    }

    /**
     * Compiles one shader stage and returns its name; on failure it deletes the shader and throws
     * with the compile log, so callers only ever receive a compiled shader.
     */
    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, source)
        GLES30.glCompileShader(shader)

        val compileStatus = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0)
        if (compileStatus[0] == 0) {
            val error = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            throw RuntimeException("PhysicsBoxRenderer shader compile failed: $error")
        }

        return shader
    }

    /**
     * Clean up OpenGL resources.
     */
    fun cleanup() {
        // The program, VBO and VAO are released together; resetting the flag lets a later init
        // create fresh objects and makes a repeated cleanup do nothing.
        if (isInitialized) {
            GLES30.glDeleteProgram(program)
            GLES30.glDeleteBuffers(1, intArrayOf(vbo), 0)
            GLES30.glDeleteVertexArrays(1, intArrayOf(vao), 0)
            isInitialized = false
        }
    }
}
