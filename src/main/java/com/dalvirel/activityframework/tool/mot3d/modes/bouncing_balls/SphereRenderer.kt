/*
 * Draws bouncing balls as lit spheres with a line texture, using OpenGL ES 3.0, and also draws
 * mirrored floor reflections and a depth-only shadow pass. initialize compiles two shader programs
 * and uploads one shared unit-sphere mesh into a VAO. Each draw method reuses that mesh and scales
 * and moves it for each ball through a model matrix. The model, MVP and normal matrices are shared
 * scratch fields that are overwritten for each ball, so each ball goes through the same steps in
 * order: build the model matrix, multiply, then upload. Draw calls do nothing until initialize has
 * run, and cleanup frees the GL objects and clears the flag.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import android.opengl.GLES30
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.IntBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sin

/**
 * Handles only BouncingBall objects, because every draw method casts each GameModeObject to
 * BouncingBall and any other type makes that cast throw.
 */
class SphereRenderer : ObjectRenderer {

    /**
     * These are uniform locations in program, looked up once in initialize; a name the linker
     * drops gives -1, which glUniform calls ignore.
     */
    private var program = 0
    private var mvpMatrixHandle = 0
    private var modelMatrixHandle = 0
    private var normalMatrixHandle = 0
    private var colorHandle = 0
    private var glowHandle = 0
    private var lightPosHandle = 0
    private var viewPosHandle = 0

    /**
     * This is the depth-only program used by renderShadowPass, and it reads only the position
     * attribute.
     */
    private var shadowProgram = 0
    private var shadowMvpHandle = 0

    private var vao = 0
    private var vertexVbo = 0
    private var normalVbo = 0
    private var indexBuffer = 0
    /**
     * Holds the index count of the sphere mesh, which is 16 * 24 * 6 = 2304 with the current
     * constants, and is used as the count for every glDrawElements.
     */
    private var indexCount = 0

    /**
     * These scratch matrices are in column-major order, are rewritten for each ball in every draw
     * method and never keep values between calls.
     */
    private val modelMatrix = FloatArray(16)
    private val mvpMatrix = FloatArray(16)
    /**
     * Holds the upper-left 3x3 of modelMatrix; the scale is uniform, so this is radius times
     * identity, and the shader's normalize removes the scale.
     */
    private val normalMatrix = FloatArray(9)

    /**
     * Stops initialize from creating GL objects twice, and makes every draw method do nothing
     * until initialize has finished.
     */
    private var isInitialized = false

    companion object {
        /**
         * The vertex grid is (segments + 1) by (rings + 1) = 25 x 17 = 425 vertices; the extra
         * column closes the seam and the extra row reaches the south pole.
         */
        private const val SPHERE_SEGMENTS = 24
        private const val SPHERE_RINGS = 16

        /**
         * Passes the unit-sphere position through unchanged as vLocalPos, so the texture lines
         * stay fixed to the ball whatever its position or radius.
         */
        private const val vertexShader = """#version 300 es

uniform mat4 uMVPMatrix;
uniform mat4 uModelMatrix;
uniform mat3 uNormalMatrix;

in vec3 aPosition;
in vec3 aNormal;

out vec3 vWorldPos;
out vec3 vNormal;
out vec3 vLocalPos;

void main() {
    vec4 worldPos = uModelMatrix * vec4(aPosition, 1.0);
    vWorldPos = worldPos.xyz;
    vNormal = normalize(uNormalMatrix * aNormal);
    vLocalPos = aPosition; // Unit sphere position for texture
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
}"""

        /**
         * Uses Blinn-Phong lighting (ambient 0.32, diffuse 0.65, white specular) with a cubic
         * Fresnel rim. The grid lines come from fract(x + 0.5) - 0.5, which gives the distance to
         * the nearest line in spacing units, so a latitude 0.3 spacings past a line gives 0.3, and
         * smoothstep over 1.5 fwidth softens the line edges. Glow adds the surface colour scaled
         * by twice the glow, plus a rim boost scaled by the glow, so a glow of 0 leaves plain
         * lighting.
         */
        private const val fragmentShader = """#version 300 es
precision highp float;

uniform vec4 uColor;
uniform float uGlow;
uniform vec3 uLightPos;
uniform vec3 uViewPos;

in vec3 vWorldPos;
in vec3 vNormal;
in vec3 vLocalPos;

out vec4 fragColor;

void main() {
    vec3 normal = normalize(vNormal);
    vec3 lightDir = normalize(uLightPos - vWorldPos);
    vec3 viewDir = normalize(uViewPos - vWorldPos);
    vec3 halfDir = normalize(lightDir + viewDir);

    // Ambient
    float ambient = 0.32;

    // Diffuse
    float diff = max(dot(normal, lightDir), 0.0);

    // Specular (high power for shiny sphere)
    float spec = pow(max(dot(normal, halfDir), 0.0), 64.0);

    // Fresnel rim lighting
    float fresnel = pow(1.0 - max(dot(normal, viewDir), 0.0), 3.0);
    float rimIntensity = 0.4;

    // Procedural line texture (latitude + longitude lines on unit sphere)
    vec3 p = normalize(vLocalPos);
    float lat = asin(p.y);
    float lon = atan(p.z, p.x);
    float lineSpacing = 3.14159 / 5.0; // Lines every 36 degrees

    float latLine = abs(fract(lat / lineSpacing + 0.5) - 0.5);
    float lonLine = abs(fract(lon / lineSpacing + 0.5) - 0.5);
    float latFw = fwidth(lat / lineSpacing) * 1.5;
    float lonFw = fwidth(lon / lineSpacing) * 1.5;
    float latAA = smoothstep(latFw, 0.0, latLine);
    float lonAA = smoothstep(lonFw, 0.0, lonLine);
    float linePattern = max(latAA, lonAA);

    // Combine lighting
    vec3 baseColor = uColor.rgb;
    // Darken lines
    vec3 lineColor = baseColor * 0.4;
    vec3 surfColor = mix(baseColor, lineColor, linePattern * 0.6);

    vec3 litColor = surfColor * (ambient + diff * 0.65) + vec3(1.0) * spec * 0.5;

    // Fresnel rim
    litColor += surfColor * fresnel * rimIntensity;

    // Glow (emissive + rim boost)
    vec3 glowColor = surfColor * uGlow * 2.0;
    litColor += glowColor;
    litColor += surfColor * fresnel * uGlow * 2.0;

    fragColor = vec4(litColor, uColor.a);
}"""

        /**
         * Maps NDC depth from the range -1 to 1 into 0 to 1, so z/w = -1 gives 0 and z/w = 1 gives
         * 1, and writes it to the single float colour output.
         */
        private const val shadowVertexShader = """#version 300 es

uniform mat4 uMVPMatrix;

in vec3 aPosition;

out highp float vDepth;

void main() {
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
    vDepth = gl_Position.z / gl_Position.w * 0.5 + 0.5;
}"""

        private const val shadowFragmentShader = """#version 300 es
precision highp float;

in highp float vDepth;

out float fragDepth;

void main() {
    fragDepth = vDepth;
}"""
    }

    override fun initialize() {
        // Returns early on repeat calls so that GL objects are not created twice.
        if (isInitialized) return

        // createProgram throws if a shader fails to compile or the program fails to link, and
        // isInitialized then stays false.
        program = createProgram(vertexShader, fragmentShader)
        mvpMatrixHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
        modelMatrixHandle = GLES30.glGetUniformLocation(program, "uModelMatrix")
        normalMatrixHandle = GLES30.glGetUniformLocation(program, "uNormalMatrix")
        colorHandle = GLES30.glGetUniformLocation(program, "uColor")
        glowHandle = GLES30.glGetUniformLocation(program, "uGlow")
        lightPosHandle = GLES30.glGetUniformLocation(program, "uLightPos")
        viewPosHandle = GLES30.glGetUniformLocation(program, "uViewPos")

        shadowProgram = createProgram(shadowVertexShader, shadowFragmentShader)
        shadowMvpHandle = GLES30.glGetUniformLocation(shadowProgram, "uMVPMatrix")

        val mesh = generateSphereMesh(SPHERE_SEGMENTS, SPHERE_RINGS)
        indexCount = mesh.indices.size

        val vaos = IntArray(1)
        GLES30.glGenVertexArrays(1, vaos, 0)
        vao = vaos[0]

        // Binding the VAO first makes it record the attribute pointers and the element buffer that
        // are set up below.
        GLES30.glBindVertexArray(vao)

        val vbos = IntArray(3)
        GLES30.glGenBuffers(3, vbos, 0)
        vertexVbo = vbos[0]
        normalVbo = vbos[1]
        indexBuffer = vbos[2]

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vertexVbo)
        // Sizes are in bytes, four per float or int, and the mesh is uploaded once as static data.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mesh.vertices.size * 4,
            createFloatBuffer(mesh.vertices), GLES30.GL_STATIC_DRAW)
        // Attribute 0 is aPosition, matching the location bound in createProgram, stored as three
        // tightly packed floats.
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(0)

        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, normalVbo)
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, mesh.normals.size * 4,
            createFloatBuffer(mesh.normals), GLES30.GL_STATIC_DRAW)
        // Attribute 1 is aNormal, laid out the same way as the positions.
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, 0, 0)
        GLES30.glEnableVertexAttribArray(1)

        // This element buffer binding is stored in the VAO because the VAO is still bound at this
        // point.
        GLES30.glBindBuffer(GLES30.GL_ELEMENT_ARRAY_BUFFER, indexBuffer)
        GLES30.glBufferData(GLES30.GL_ELEMENT_ARRAY_BUFFER, mesh.indices.size * 4,
            createIntBuffer(mesh.indices), GLES30.GL_STATIC_DRAW)

        // Unbinding the VAO keeps later buffer binds made elsewhere from changing its state.
        GLES30.glBindVertexArray(0)

        isInitialized = true
    }

    override fun render(objects: List<GameModeObject>, vpMatrix: Mat4, lightPos: FloatArray, viewPos: FloatArray) {
        if (!isInitialized || objects.isEmpty()) return

        // The program must be current before its uniforms are set; the light and view positions
        // are the same for all balls, so they are set once before the loop.
        GLES30.glUseProgram(program)
        GLES30.glBindVertexArray(vao)

        GLES30.glUniform3fv(lightPosHandle, 1, lightPos, 0)
        GLES30.glUniform3fv(viewPosHandle, 1, viewPos, 0)

        val vp = vpMatrix.toFloatArray()

        for (obj in objects) {
            val ball = obj as BouncingBall
            // The drawn radius is the base radius times the ball's scale, and the unit mesh is
            // scaled by that value.
            val radius = ball.radius * ball.scale
            buildModelMatrix(ball.position.x, ball.position.y, ball.position.z, radius)
            // Computes mvp = vp * model; for a ball at (1, 2, 3) with radius 0.5, the unit vertex
            // (1, 0, 0) lands at world position (1.5, 2, 3) before the view-projection is applied.
            multiplyMatrices(vp, modelMatrix, mvpMatrix)

            // Copies columns 0 to 2 of the model matrix and leaves out the translation column.
            normalMatrix[0] = modelMatrix[0]; normalMatrix[1] = modelMatrix[1]; normalMatrix[2] = modelMatrix[2]
            normalMatrix[3] = modelMatrix[4]; normalMatrix[4] = modelMatrix[5]; normalMatrix[5] = modelMatrix[6]
            normalMatrix[6] = modelMatrix[8]; normalMatrix[7] = modelMatrix[9]; normalMatrix[8] = modelMatrix[10]

            GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
            GLES30.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0)
            GLES30.glUniformMatrix3fv(normalMatrixHandle, 1, false, normalMatrix, 0)

            GLES30.glUniform4fv(colorHandle, 1, ball.color, 0)
            GLES30.glUniform1f(glowHandle, ball.glowIntensity)

            // Draws the shared mesh through the element buffer recorded in the VAO.
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_INT, 0)
        }

        GLES30.glBindVertexArray(0)
    }

    /** Renders sphere reflections on the floor (mirrored spheres with darkened color + blending). */
    fun renderReflection(objects: List<GameModeObject>, vpMatrix: Mat4, lightPos: FloatArray, viewPos: FloatArray, floorY: Float, reflectionAlpha: Float = 0.15f) {
        // Uses the same program and mesh as render and returns early under the same conditions.
        if (!isInitialized || objects.isEmpty()) return

        GLES30.glUseProgram(program)
        GLES30.glBindVertexArray(vao)

        GLES30.glUniform3fv(lightPosHandle, 1, lightPos, 0)
        GLES30.glUniform3fv(viewPosHandle, 1, viewPos, 0)

        // Enable alpha blending for reflections
        GLES30.glEnable(GLES30.GL_BLEND)
        // Uses standard over blending driven by the reflection alpha; blending is switched off at
        // the end of the call whatever its state was before.
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        val vp = vpMatrix.toFloatArray()

        for (obj in objects) {
            val ball = obj as BouncingBall
            val radius = ball.radius * ball.scale
            // Mirror Y position below floor
            val reflectedY = 2f * floorY - ball.position.y
            buildModelMatrix(ball.position.x, reflectedY, ball.position.z, radius)
            multiplyMatrices(vp, modelMatrix, mvpMatrix)

            normalMatrix[0] = modelMatrix[0]; normalMatrix[1] = modelMatrix[1]; normalMatrix[2] = modelMatrix[2]
            normalMatrix[3] = modelMatrix[4]; normalMatrix[4] = modelMatrix[5]; normalMatrix[5] = modelMatrix[6]
            normalMatrix[6] = modelMatrix[8]; normalMatrix[7] = modelMatrix[9]; normalMatrix[8] = modelMatrix[10]

            GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
            GLES30.glUniformMatrix4fv(modelMatrixHandle, 1, false, modelMatrix, 0)
            GLES30.glUniformMatrix3fv(normalMatrixHandle, 1, false, normalMatrix, 0)

            // Darkened reflection with configurable alpha
            val reflectionColor = floatArrayOf(
                ball.color[0] * 0.5f,
                ball.color[1] * 0.5f,
                ball.color[2] * 0.5f,
                reflectionAlpha
            )
            // Halves the RGB and replaces alpha with reflectionAlpha (0.15 by default); this array
            // is allocated anew for each ball.
            GLES30.glUniform4fv(colorHandle, 1, reflectionColor, 0)
            // Setting glow to zero removes the emissive term and the glow rim boost, while the
            // plain Fresnel rim stays.
            GLES30.glUniform1f(glowHandle, 0f)

            GLES30.glDrawElements(GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_INT, 0)
        }

        GLES30.glDisable(GLES30.GL_BLEND)
        GLES30.glBindVertexArray(0)
    }

    override fun renderShadowPass(objects: List<GameModeObject>, lightSpaceMatrix: Mat4) {
        // Draws the balls into whatever target the caller has bound, using the light's matrix in
        // place of the camera's view-projection.
        if (!isInitialized || objects.isEmpty()) return

        GLES30.glUseProgram(shadowProgram)
        GLES30.glBindVertexArray(vao)

        val lightSpace = lightSpaceMatrix.toFloatArray()

        for (obj in objects) {
            val ball = obj as BouncingBall
            val radius = ball.radius * ball.scale
            buildModelMatrix(ball.position.x, ball.position.y, ball.position.z, radius)
            // Uses the same model matrix as render, so the shadow casters match the size and
            // position of the drawn balls.
            multiplyMatrices(lightSpace, modelMatrix, mvpMatrix)

            GLES30.glUniformMatrix4fv(shadowMvpHandle, 1, false, mvpMatrix, 0)
            GLES30.glDrawElements(GLES30.GL_TRIANGLES, indexCount, GLES30.GL_UNSIGNED_INT, 0)
        }

        GLES30.glBindVertexArray(0)
    }

    override fun cleanup() {
        // Deletes only when initialized, so repeated calls do nothing extra; clearing the flag
        // lets initialize create everything again.
        if (isInitialized) {
            GLES30.glDeleteProgram(program)
            GLES30.glDeleteProgram(shadowProgram)
            val vbos = intArrayOf(vertexVbo, normalVbo, indexBuffer)
            GLES30.glDeleteBuffers(3, vbos, 0)
            GLES30.glDeleteVertexArrays(1, intArrayOf(vao), 0)
            isInitialized = false
        }
    }

    /**
     * Holds flat arrays: three floats per vertex position and per normal, and three indices per
     * triangle.
     */
    private data class SphereMesh(val vertices: FloatArray, val normals: FloatArray, val indices: IntArray)

    private fun generateSphereMesh(segments: Int, rings: Int): SphereMesh {
        val verticesList = mutableListOf<Float>()
        val normalsList = mutableListOf<Float>()
        val indicesList = mutableListOf<Int>()

        /**
         * Rings run from the north pole (lat 0, y = 1) to the south pole (lat PI, y = -1), and r
         * is the ring's radius in the XZ plane.
         */
        for (ring in 0..rings) {
            val lat = PI.toFloat() * ring / rings
            val y = cos(lat)
            val r = sin(lat)

            // seg runs up to segments inclusive, so the last vertex repeats the first position and
            // the seam gets its own vertex.
            for (seg in 0..segments) {
                val lon = 2f * PI.toFloat() * seg / segments
                val x = r * cos(lon)
                val z = r * sin(lon)

                verticesList.add(x)
                verticesList.add(y)
                verticesList.add(z)

                // On a unit sphere centred at the origin, each position is already the unit
                // normal.
                normalsList.add(x)
                normalsList.add(y)
                normalsList.add(z)
            }
        }

        for (ring in 0 until rings) {
            for (seg in 0 until segments) {
                // Indices point into a grid that is (segments + 1) vertices wide, and second is
                // the same segment on the next ring; for ring 0, seg 0 this gives first = 0 and
                // second = 25, so the triangles are (0, 25, 1) and (1, 25, 26).
                val first = ring * (segments + 1) + seg
                val second = first + segments + 1

                indicesList.add(first)
                indicesList.add(second)
                indicesList.add(first + 1)

                indicesList.add(first + 1)
                indicesList.add(second)
                indicesList.add(second + 1)
            }
        }

        return SphereMesh(
            vertices = verticesList.toFloatArray(),
            normals = normalsList.toFloatArray(),
            indices = indicesList.toIntArray()
        )
    }

    private fun buildModelMatrix(x: Float, y: Float, z: Float, radius: Float) {
        // Clears the matrix, then writes the uniform scale on the diagonal and the translation
        // into elements 12 to 14, which form the fourth column in column-major layout.
        for (i in 0 until 16) modelMatrix[i] = 0f
        modelMatrix[0] = radius
        modelMatrix[5] = radius
        modelMatrix[10] = radius
        modelMatrix[15] = 1f
        modelMatrix[12] = x
        modelMatrix[13] = y
        modelMatrix[14] = z
    }

    private fun multiplyMatrices(a: FloatArray, b: FloatArray, result: FloatArray) {
        for (i in 0..3) {
            for (j in 0..3) {
                result[i * 4 + j] = 0f
                for (k in 0..3) {
                    // Computes the column-major product result = a * b, where a[k*4+j] is row j,
                    // column k of a and b[i*4+k] is row k, column i of b; result must be a
                    // different array from a and b, because it is written while they are still
                    // being read.
                    result[i * 4 + j] += a[k * 4 + j] * b[i * 4 + k]
                }
            }
        }
    }

    private fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // Uses a direct buffer in native byte order because GL copies raw memory; rewinding to
        // position 0 makes glBufferData read from the start.
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply { put(data); position(0) }
    }

    private fun createIntBuffer(data: IntArray): IntBuffer {
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asIntBuffer()
            .apply { put(data); position(0) }
    }

    private fun createProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
        val vs = loadShader(GLES30.GL_VERTEX_SHADER, vertexShaderCode)
        // If the fragment shader fails to compile, the already compiled vertex shader is deleted
        // before the exception is rethrown.
        val fs = try {
            loadShader(GLES30.GL_FRAGMENT_SHADER, fragmentShaderCode)
        } catch (e: RuntimeException) {
            GLES30.glDeleteShader(vs)
            throw e
        }

        val program = GLES30.glCreateProgram()
        GLES30.glAttachShader(program, vs)
        GLES30.glAttachShader(program, fs)

        // These locations must be bound before linking to take effect, and they match attributes 0
        // and 1 in the VAO.
        GLES30.glBindAttribLocation(program, 0, "aPosition")
        GLES30.glBindAttribLocation(program, 1, "aNormal")

        GLES30.glLinkProgram(program)

        val linkStatus = IntArray(1)
        GLES30.glGetProgramiv(program, GLES30.GL_LINK_STATUS, linkStatus, 0)
        if (linkStatus[0] == GLES30.GL_FALSE) {
            val log = GLES30.glGetProgramInfoLog(program)
            GLES30.glDeleteProgram(program)
            GLES30.glDeleteShader(vs)
            GLES30.glDeleteShader(fs)
            throw RuntimeException("SphereRenderer program link failed: $log")
        }

        // After a successful link, deleting the shaders only flags them, and they are freed
        // together with the program.
        GLES30.glDeleteShader(vs)
        GLES30.glDeleteShader(fs)

        return program
    }

    private fun loadShader(type: Int, shaderCode: String): Int {
        val shader = GLES30.glCreateShader(type)
        GLES30.glShaderSource(shader, shaderCode)
        GLES30.glCompileShader(shader)

        val compileStatus = IntArray(1)
        GLES30.glGetShaderiv(shader, GLES30.GL_COMPILE_STATUS, compileStatus, 0)
        // On failure the shader is deleted and its info log is put into the exception message.
        if (compileStatus[0] == GLES30.GL_FALSE) {
            val log = GLES30.glGetShaderInfoLog(shader)
            GLES30.glDeleteShader(shader)
            throw RuntimeException("SphereRenderer shader compile failed: $log")
        }

        return shader
    }
}
