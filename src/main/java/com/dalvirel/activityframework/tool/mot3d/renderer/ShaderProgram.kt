/*
 * Wraps one GL program built from a vertex and a fragment source: compile builds and links it, use
 * makes it current, and the set methods write uniforms by name through a cached location lookup.
 * glUniform calls act on whichever program is current, so use must be called before any setter.
 * cleanup deletes the program and empties the cache.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.opengl.GLES30

/**
 * Wrapper class for OpenGL shader program management.
 * Handles compilation, linking, and uniform access.
 */
class ShaderProgram(
    private val vertexSource: String,
    private val fragmentSource: String
) {

    /**
     * Zero before compile and after cleanup.
     */
    var programId: Int = 0
        private set

    /**
     * Maps uniform names to locations in programId; entries are only valid for the program that
     * filled them, which is why cleanup clears the map.
     */
    private val uniformHandles = mutableMapOf<String, Int>()

    /**
     * Compile and link the shader program.
     */
    fun compile() {
        val vertexShader = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource)
        // If the fragment shader fails to compile, the vertex shader is deleted before the
        // exception propagates.
        val fragmentShader = try {
            loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource)
        } catch (e: RuntimeException) {
            GLES30.glDeleteShader(vertexShader)
            throw e
        }

        programId = GLES30.glCreateProgram()

        GLES30.glAttachShader(programId, vertexShader)
        GLES30.glAttachShader(programId, fragmentShader)

        // Bind attribute locations before linking
        GLES30.glBindAttribLocation(programId, 0, "aPosition")
        // Locations 1 and 2 are fixed for every program built here, so vertex setup can use the
        // same indices; binding a name that a shader does not declare has no effect.
        GLES30.glBindAttribLocation(programId, 1, "aNormal")
        GLES30.glBindAttribLocation(programId, 2, "aTexCoord")

        GLES30.glLinkProgram(programId)

        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(programId, GLES30.GL_LINK_STATUS, linkStatus, 0)

        // On link failure the program and both shaders are deleted, and the log is thrown.
        if (linkStatus[0] == 0) {
            val info = GLES30.glGetProgramInfoLog(programId)
            GLES30.glDeleteProgram(programId)
            GLES30.glDeleteShader(vertexShader)
            GLES30.glDeleteShader(fragmentShader)
            throw RuntimeException("Program link failed: $info")
        }

        // Shaders can be deleted after linking
        GLES30.glDeleteShader(vertexShader)
        GLES30.glDeleteShader(fragmentShader)
    }

    /**
     * Use this shader program for rendering.
     */
    fun use() {
        GLES30.glUseProgram(programId)
    }

    /**
     * Get or cache uniform location.
     */
    fun getUniform(name: String): Int {
        return uniformHandles.getOrPut(name) {
            // A name that is not an active uniform yields -1, which is cached as well; GL silently
            // ignores uniform writes to location -1.
            GLES30.glGetUniformLocation(programId, name)
        }
    }

    // ===== Uniform Setters =====

    fun setFloat(name: String, value: Float) {
        GLES30.glUniform1f(getUniform(name), value)
    }

    fun setInt(name: String, value: Int) {
        GLES30.glUniform1i(getUniform(name), value)
    }

    fun setVec3(name: String, x: Float, y: Float, z: Float) {
        GLES30.glUniform3f(getUniform(name), x, y, z)
    }

    fun setVec3(name: String, values: FloatArray) {
        GLES30.glUniform3fv(getUniform(name), 1, values, 0)
    }

    fun setVec4(name: String, values: FloatArray) {
        GLES30.glUniform4fv(getUniform(name), 1, values, 0)
    }

    fun setMat4(name: String, matrix: FloatArray) {
        // The array is read column-major because transpose is false.
        GLES30.glUniformMatrix4fv(getUniform(name), 1, false, matrix, 0)
    }

    fun setMat3(name: String, matrix: FloatArray) {
        GLES30.glUniformMatrix3fv(getUniform(name), 1, false, matrix, 0)
    }

    fun setVec3Array(name: String, count: Int, values: FloatArray) {
        // values must hold at least count × 3 floats, e.g. 12 floats for 4 vectors.
        GLES30.glUniform3fv(getUniform(name), count, values, 0)
    }

    /**
     * Clean up shader program resources.
     */
    fun cleanup() {
        if (programId != 0) {
            GLES30.glDeleteProgram(programId)
            programId = 0
        }
        // Runs even when programId is already 0, so a repeated call only clears an empty map.
        uniformHandles.clear()
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, source)
        GLES30.glCompileShader(shader)

        val compileStatus = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0)

        if (compileStatus[0] == 0) {
            val info = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            throw RuntimeException("Shader compile failed: $info")
        }

        return shader
    }
}
