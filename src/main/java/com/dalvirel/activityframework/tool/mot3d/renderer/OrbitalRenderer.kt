/*
 * Draws each OrbitalObject it is given as a lit, glowing cylinder and also draws them into a
 * shadow pass. initialize compiles a lighting program and a depth program, builds one cylinder
 * mesh from CylinderMeshGenerator and uploads its positions and normals into a single VAO. Both
 * render and renderShadowPass reuse that VAO. For each object they build a scale-and-translate
 * model matrix in shared scratch arrays and issue one non-indexed draw. Both passes do nothing
 * until initialize has run, and cleanup frees the GL objects so initialize can run again.
 */
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.opengl.GLES30
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.orbital.OrbitalObject
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Renderer for 3D orbital objects.
 * Renders cylinders with glow effects.
 */
class OrbitalRenderer : ObjectRenderer {

    companion object {
        /**
         * Outputs the world-space position and model-space normal for lighting, while the clip
         * position uses the full MVP.
         */
        private const val vertexShader = """#version 300 es

uniform mat4 uMVPMatrix;
uniform mat4 uModelMatrix;
uniform mat3 uNormalMatrix;

in vec3 aPosition;
in vec3 aNormal;

out vec3 vWorldPos;
out vec3 vNormal;

void main() {
    vec4 worldPos = uModelMatrix * vec4(aPosition, 1.0);
    vWorldPos = worldPos.xyz;
    vNormal = normalize(uNormalMatrix * aNormal);
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
}"""

        /**
         * Colour is base times (0.3 ambient + 0.6 diffuse), plus white specular with exponent 32
         * scaled by 0.3. An emissive term adds base×glow×2 and a rim term adds
         * base×(1−N·V)³×glow×1.5. For example, a surface facing the light with glow 0.5 gets
         * base×0.9 + base×1.0 before specular and rim. Alpha comes from uColor, and the shader
         * does no clamping.
         */
        private const val fragmentShader = """#version 300 es
precision highp float;

uniform vec4 uColor;
uniform float uGlow;
uniform vec3 uLightPos;
uniform vec3 uViewPos;

in vec3 vWorldPos;
in vec3 vNormal;

out vec4 fragColor;

void main() {
    vec3 normal = normalize(vNormal);
    vec3 lightDir = normalize(uLightPos - vWorldPos);
    vec3 viewDir = normalize(uViewPos - vWorldPos);
    vec3 halfDir = normalize(lightDir + viewDir);

    // Ambient
    float ambient = 0.3;

    // Diffuse
    float diff = max(dot(normal, lightDir), 0.0);

    // Specular
    float spec = pow(max(dot(normal, halfDir), 0.0), 32.0);

    // Combine lighting
    vec3 baseColor = uColor.rgb;
    vec3 litColor = baseColor * (ambient + diff * 0.6) + vec3(1.0) * spec * 0.3;

    // Add glow effect (emissive)
    vec3 glowColor = baseColor * uGlow * 2.0;
    litColor += glowColor;

    // Fresnel rim lighting for glow effect
    float fresnel = pow(1.0 - max(dot(normal, viewDir), 0.0), 3.0);
    litColor += baseColor * fresnel * uGlow * 1.5;

    fragColor = vec4(litColor, uColor.a);
}"""

        // Shadow map shaders
        private const val shadowVertexShader = """#version 300 es

uniform mat4 uMVPMatrix;

in vec3 aPosition;

out highp float vDepth;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    // Pass normalized depth to fragment shader for color-based shadow map
    vDepth = gl_Position.z / gl_Position.w * 0.5 + 0.5;
}"""

        /**
         * The shadow vertex stage maps NDC depth from [−1,1] to [0,1], so z/w = −1 becomes 0 and 0
         * becomes 0.5. This stage writes that value to the first colour output instead of relying
         * only on the depth buffer.
         */
        private const val shadowFragmentShader = """#version 300 es
precision highp float;

in highp float vDepth;

out float fragDepth;

void main() {
    fragDepth = vDepth;
}"""
    }

    /**
     * Stays 0 until initialize succeeds, and cleanup uses isInitialized rather than these values
     * to decide what to delete.
     */
    private var program = 0
    private var shadowProgram = 0
    /**
     * A single VAO and mesh are shared by every object; objects differ only in their per-draw
     * uniforms.
     */
    private var vao = 0
    private var vertexVbo = 0
    private var normalVbo = 0

    // Uniform handles
    private var mvpMatrixHandle = 0
    private var modelMatrixHandle = 0
    private var normalMatrixHandle = 0
    private var colorHandle = 0
    private var glowHandle = 0
    private var lightPosHandle = 0
    private var viewPosHandle = 0
    /**
     * This handle belongs to the shadow program and is separate from mvpMatrixHandle because
     * uniform locations are per program.
     */
    private var shadowMvpHandle = 0

    private var isInitialized = false
    /**
     * Copied from the generated mesh and used as the count for every glDrawArrays call.
     */
    private var vertexCount = 0

    // Pre-allocated matrices
    private val modelMatrix = FloatArray(16)
    /**
     * These scratch arrays are overwritten for each object to avoid per-frame allocation, so the
     * render methods must not run concurrently.
     */
    private val mvpMatrix = FloatArray(16)
    /**
     * A column-major 3×3 matrix, as glUniformMatrix3fv expects with transpose false.
     */
    private val normalMatrix = FloatArray(9)
    private val tempMatrix = FloatArray(16)

    override fun initialize() {
        // Repeat calls are no-ops until cleanup clears the flag.
        if (isInitialized) return

        // Create lighting shader program
        program = createProgram(vertexShader, fragmentShader)
        // A uniform the compiler removed yields −1, and glUniform calls on −1 are ignored.
        mvpMatrixHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
        modelMatrixHandle = GLES30.glGetUniformLocation(program, "uModelMatrix")
        normalMatrixHandle = GLES30.glGetUniformLocation(program, "uNormalMatrix")
        colorHandle = GLES30.glGetUniformLocation(program, "uColor")
        glowHandle = GLES30.glGetUniformLocation(program, "uGlow")
        lightPosHandle = GLES30.glGetUniformLocation(program, "uLightPos")
        viewPosHandle = GLES30.glGetUniformLocation(program, "uViewPos")

        // Create shadow shader program
        shadowProgram = createProgram(shadowVertexShader, shadowFragmentShader)
        // If linking either program throws, the exception escapes before isInitialized is set, so
        // a later call retries from scratch.
        shadowMvpHandle = GLES30.glGetUniformLocation(shadowProgram, "uMVPMatrix")

        // Generate cylinder mesh
        val cylinderMesh = CylinderMeshGenerator.generate(32)
        // Captured before upload; the draw calls use this count rather than the buffer sizes.
        vertexCount = cylinderMesh.vertexCount

        // Create VAO and VBOs
        val vaos = IntArray(1)
        GLES30.glGenVertexArrays(1, vaos, 0)
        vao = vaos[0]
        // The VAO must be bound before the attribute pointer calls so that it records them.
        GLES30.glBindVertexArray(vao)

        val vbos = IntArray(2)
        GLES30.glGenBuffers(2, vbos, 0)
        vertexVbo = vbos[0]
        normalVbo = vbos[1]

        // Upload vertex data
        val vertexBuffer = createFloatBuffer(cylinderMesh.vertices)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo)
        // Size in bytes is the float count times 4.
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            cylinderMesh.vertices.size * 4,
            vertexBuffer,
            GLES30.GL_STATIC_DRAW
        )
        // Location 0 matches the glBindAttribLocation for aPosition in createProgram.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(0)

        // Upload normal data
        val normalBuffer = createFloatBuffer(cylinderMesh.normals)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, normalVbo)
        GLES30.glBufferData(
            GLES30.GL_ARRAY_BUFFER,
            cylinderMesh.normals.size * 4,
            normalBuffer,
            GLES30.GL_STATIC_DRAW
        )
        // Location 1 matches aNormal. The shadow program has no normal input and simply does not
        // read this attribute.
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(1)

        // Unbinding keeps later buffer binds from changing this VAO.
        GLES30.glBindVertexArray(0)

        isInitialized = true
    }

    override fun render(
        objects: List<GameModeObject>,
        vpMatrix: Mat4,
        lightPos: FloatArray,
        viewPos: FloatArray
    ) {
        // Returns before any GL state changes, so an empty list leaves the current program and VAO
        // untouched.
        if (!isInitialized || objects.isEmpty()) return

        GLES30.glUseProgram(program)
        GLES30.glBindVertexArray(vao)

        // Set uniforms
        GLES30.glUniform3fv(lightPosHandle, 1, lightPos, 0)
        // Light and view positions are set once per call and shared by every object in the list.
        GLES30.glUniform3fv(viewPosHandle, 1, viewPos, 0)

        // Render each object
        for (gameObj in objects) {
            // Every element must be an OrbitalObject; any other type makes the cast throw
            // ClassCastException partway through the frame.
            val orbitalObj = gameObj as OrbitalObject
            // The base dimensions are passed in, and renderObject applies scaleMultiplier to them.
            renderObject(orbitalObj, vpMatrix, orbitalObj.cylinderRadius, orbitalObj.cylinderHeight)
        }

        GLES30.glBindVertexArray(0)
    }

    override fun renderShadowPass(objects: List<GameModeObject>, lightSpaceMatrix: Mat4) {
        if (!isInitialized || objects.isEmpty()) return

        GLES30.glUseProgram(shadowProgram)
        GLES30.glBindVertexArray(vao)

        // Converted once per pass here, while render converts the view-projection matrix for each
        // object.
        val lightSpaceArray = lightSpaceMatrix.toFloatArray()

        for (gameObj in objects) {
            val orbitalObj = gameObj as OrbitalObject

            // Build model matrix for shadow pass
            val radius = orbitalObj.cylinderRadius * orbitalObj.scaleMultiplier
            val height = orbitalObj.cylinderHeight * orbitalObj.scaleMultiplier
            // Uses the same scaled model matrix as renderObject, so shadow and lit geometry line
            // up.
            buildModelMatrix(orbitalObj.position.x, orbitalObj.position.y, orbitalObj.position.z, radius, height)

            // Calculate light-space MVP for shadow
            multiplyMatrices(lightSpaceArray, modelMatrix, mvpMatrix)
            // The result is light-space × model, written into the shared mvpMatrix scratch array.
            GLES30.glUniformMatrix4fv(shadowMvpHandle, 1, false, mvpMatrix, 0)

            GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount)
        }

        GLES30.glBindVertexArray(0)
    }

    private fun renderObject(
        obj: OrbitalObject,
        vpMatrix: Mat4,
        cylinderRadius: Float,
        cylinderHeight: Float
    ) {
        // Apply scale multiplier to the cylinder dimensions
        val effectiveRadius = cylinderRadius * obj.scaleMultiplier
        // For example, radius 0.5, height 2 and multiplier 1.5 give 0.75 and 3.
        val effectiveHeight = cylinderHeight * obj.scaleMultiplier

        // Build model matrix: scale + translate
        buildModelMatrix(obj.position.x, obj.position.y, obj.position.z, effectiveRadius, effectiveHeight)

        // Calculate MVP = VP * model
        val vp = vpMatrix.toFloatArray()
        // Computes MVP = VP × model, with the view-projection matrix on the left.
        multiplyMatrices(vp, modelMatrix, mvpMatrix)

        // Build normal matrix (upper-left 3x3 of the model matrix, assuming no rotation)
        normalMatrix[0] = modelMatrix[0]; normalMatrix[1] = modelMatrix[1]; normalMatrix[2] = modelMatrix[2]
        // Copies columns 0–2 of the column-major model matrix. With only scaling this is
        // diag(radius, height, radius), and the vertex shader renormalizes the transformed normal.
        normalMatrix[3] = modelMatrix[4]; normalMatrix[4] = modelMatrix[5]; normalMatrix[5] = modelMatrix[6]
        normalMatrix[6] = modelMatrix[8]; normalMatrix[7] = modelMatrix[9]; normalMatrix[8] = modelMatrix[10]

        // Set uniforms
        GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
        GLES30.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0)
        GLES30.glUniformMatrix3fv(normalMatrixHandle, 1, false, normalMatrix, 0)
        // obj.color is read as four floats (RGBA), and its alpha becomes the output alpha.
        GLES30.glUniform4fv(colorHandle, 1, obj.color, 0)
        GLES30.glUniform1f(glowHandle, obj.glowIntensity)

        // Draws with whatever VAO and program render bound, so this must only be called from
        // render.
        GLES30.glDrawArrays(GLES30.GL_TRIANGLES, 0, vertexCount)
    }

    /**
     * Writes a column-major matrix. For x=1, y=0, z=2, radius 0.75 and height 3, the diagonal is
     * (0.75, 3, 0.75, 1) and the translation is (1, 1.5, 2).
     */
    private fun buildModelMatrix(x: Float, y: Float, z: Float, radius: Float, height: Float) {
        // Scale matrix
        for (i in 0..15) modelMatrix[i] = 0f
        modelMatrix[0] = radius   // Scale X
        modelMatrix[5] = height   // Scale Y
        modelMatrix[10] = radius  // Scale Z
        modelMatrix[15] = 1f

        // Translation
        modelMatrix[12] = x
        // Raises the centre by half the scaled height, which is how the comment's bottom-at-y
        // placement is produced.
        modelMatrix[13] = y + height * 0.5f  // Offset so bottom is at y
        modelMatrix[14] = z
    }

    /**
     * Treats all three arrays as column-major and computes result = a × b. result must be a
     * different array from a and b because it is written while they are still being read.
     */
    private fun multiplyMatrices(a: FloatArray, b: FloatArray, result: FloatArray) {
        for (i in 0 until 4) {
            for (j in 0 until 4) {
                var sum = 0f
                for (k in 0 until 4) {
                    // a[k*4+j] is row j, column k of a, and b[i*4+k] is row k, column i of b.
                    sum += a[k * 4 + j] * b[i * 4 + k]
                }
                result[i * 4 + j] = sum
            }
        }
    }

    private fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // Builds a direct, native-order buffer and rewinds it to position 0 so glBufferData reads
        // from the first float.
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .also { it.put(data) }
            .also { it.position(0) }
    }

    private fun createProgram(vertexSource: String, fragmentSource: String): Int {
        val vs = loadShader(GLES30.GL_VERTEX_SHADER, vertexSource)
        // If the fragment shader fails, the already compiled vertex shader is deleted before
        // rethrowing, so it is not left allocated.
        val fs = try {
            loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentSource)
        } catch (e: RuntimeException) {
            GLES30.glDeleteShader(vs)
            throw e
        }
        val prog = GLES30.glCreateProgram()
        GLES30.glAttachShader(prog, vs)
        GLES30.glAttachShader(prog, fs)
        // Locations must be bound before linking to take effect. Both programs get the same
        // bindings, and binding a name a program lacks (aNormal in the shadow program) is allowed.
        GLES30.glBindAttribLocation(prog, 0, "aPosition")
        GLES30.glBindAttribLocation(prog, 1, "aNormal")
        GLES30.glLinkProgram(prog)

        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(prog, GLES30.GL_LINK_STATUS, linkStatus, 0)
        // On link failure the program and both shaders are deleted, and the info log is included
        // in the exception.
        if (linkStatus[0] == 0) {
            val error = GLES30.glGetProgramInfoLog(prog)
            GLES30.glDeleteProgram(prog)
            GLES30.glDeleteShader(vs)
            GLES30.glDeleteShader(fs)
            throw RuntimeException("OrbitalRenderer program link failed: $error")
        }

        // Deleting after a successful link only flags the shaders; they stay alive while attached
        // to the program.
        GLES30.glDeleteShader(vs)
        GLES30.glDeleteShader(fs)
        return prog
    }

    private fun loadShader(type: Int, source: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, source)
        GLES30.glCompileShader(shader)

        val compiled = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compiled, 0)
        // A failed compile deletes the shader and throws with the compiler log, which
        // createProgram handles for the fragment case.
        if (compiled[0] == 0) {
            val error = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            throw RuntimeException("OrbitalRenderer shader compile failed: $error")
        }
        return shader
    }

    override fun cleanup() {
        if (isInitialized) {
            // Deletes both programs, the two mesh buffers and the shared VAO; it must run on the
            // GL thread that created them.
            GLES30.glDeleteProgram(program)
            GLES30.glDeleteProgram(shadowProgram)
            val vbos = intArrayOf(vertexVbo, normalVbo)
            GLES30.glDeleteBuffers(2, vbos, 0)
            val vaos = intArrayOf(vao)
            GLES30.glDeleteVertexArrays(1, vaos, 0)
            // Clearing the flag lets initialize rebuild everything, and until then render and
            // renderShadowPass return early.
            isInitialized = false
        }
    }
}
