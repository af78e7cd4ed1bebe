/*
 * Draws an axis-aligned box room from a PhysicsBounds with one GLES 3.0 program. init compiles the
 * shaders, looks up the uniform locations and allocates one VAO and one VBO. render then rebuilds
 * and uploads the 36-vertex mesh on every call and draws each face that passes a plane test
 * against the camera, and cleanup frees the GL objects. init must run with a current GL context
 * before render, which does nothing until then. Only the floor gets shadow-map darkening, ball
 * contact darkening and, when a SphereRenderer is attached, stencil-masked reflections drawn by
 * that renderer.
 */
package com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls

import android.opengl.GLES30
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeObject
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer

/**
 * Renders bounded room: floor, ceiling, 4 walls.
 * Draws the faces whose outward side the camera is not in front of.
 * Surfaces are shaded with a grid pattern,
 * enhanced with Shadow Mapping and Contact Shadows.
 */
class RoomRenderer {

    /**
     * Program id from createProgram; render binds it again after the reflection pass, because the
     * sphere renderer may switch programs.
     */
    private var program = 0
    private var mvpHandle = 0
    private var colorHandle = 0
    private var lightDirHandle = 0
    private var viewPosHandle = 0

    // Shadow map handles
    private var lightSpaceMatrixHandle = 0
    /**
     * Receives a texture unit index, not a texture id, so the depth texture has to be bound to
     * that unit.
     */
    private var shadowMapHandle = 0
    private var shadowEnabledHandle = 0
    private var shadowIntensityHandle = 0

    // Contact shadow handles
    private var ballPositionsHandle = 0
    /**
     * One radius shared by every ball in the contact-shadow loop.
     */
    private var ballRadiusHandle = 0
    private var ballCountHandle = 0

    // VAO/VBO for room mesh
    private var vao = 0
    /**
     * Refilled from a new vertex array on every render call, while the VAO keeps the attribute
     * layout that points into it.
     */
    private var vbo = 0
    /**
     * Guards init against allocating twice and render against running before init; cleanup clears
     * it so init can build everything again.
     */
    private var isInitialized = false

    private val FLOATS_PER_VERTEX = 6  // pos(3) + normal(3)
    /**
     * Together these give 36 floats per face and 216 floats, or 864 bytes, for the whole room.
     */
    private val VERTICES_PER_FACE = 6  // 3 per triangle x 2 triangles per quad

    /** Reference to sphere renderer for stencil mirror reflections */
    var sphereRenderer: SphereRenderer? = null

    fun init() {
        // Repeated calls return here without creating a second program or extra buffers.
        if (isInitialized) return

        // Create shader program
        program = createProgram(vertexShader, fragmentShader)
        // A location of -1, for a uniform that is absent or optimized out, makes the matching
        // glUniform call a no-op in GL.
        mvpHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
        colorHandle = GLES30.glGetUniformLocation(program, "uColor")
        lightDirHandle = GLES30.glGetUniformLocation(program, "uLightDir")
        viewPosHandle = GLES30.glGetUniformLocation(program, "uViewPos")

        // Shadow uniforms
        lightSpaceMatrixHandle = GLES30.glGetUniformLocation(program, "uLightSpaceMatrix")
        shadowMapHandle = GLES30.glGetUniformLocation(program, "uShadowMap")
        shadowEnabledHandle = GLES30.glGetUniformLocation(program, "uShadowEnabled")
        shadowIntensityHandle = GLES30.glGetUniformLocation(program, "uShadowIntensity")

        // Contact shadow uniforms
        ballPositionsHandle = GLES30.glGetUniformLocation(program, "uBallPositions")
        ballRadiusHandle = GLES30.glGetUniformLocation(program, "uBallRadius")
        ballCountHandle = GLES30.glGetUniformLocation(program, "uBallCount")

        // glGen* writes ids into an array, so a one-slot IntArray fetches a single name.
        val vaos = IntArray(1)
        GLES30.glGenVertexArrays(1, vaos, 0)
        vao = vaos[0]

        val vbos = IntArray(1)
        GLES30.glGenBuffers(1, vbos, 0)
        vbo = vbos[0]

        isInitialized = true
    }

    /**
     * Sets the per-frame uniforms, re-uploads the mesh for these bounds, then tests and draws
     * faces 0 to 5 in mesh order. ballPositions is read as packed xyz triples, one per ball. The
     * floor mirror pass needs non-empty reflectionObjects, a sphereRenderer and stereoActive
     * false.
     */
    fun render(
        bounds: PhysicsBounds,
        vpMatrix: Mat4,
        cameraPosition: Vec3,
        lightDir: FloatArray,
        lightSpaceMatrix: Mat4?,
        shadowMapTextureUnit: Int,
        shadowsEnabled: Boolean,
        shadowIntensity: Float,
        ballPositions: FloatArray = FloatArray(0),
        ballRadius: Float = 0f,
        ballCount: Int = 0,
        reflectionObjects: List<GameModeObject> = emptyList(),
        reflectionAlpha: Float = 0.15f,
        viewPos: FloatArray = FloatArray(3),
        stereoActive: Boolean = false
    ) {
        // Before init the handles are still 0 and no program exists, so nothing is drawn.
        if (!isInitialized) return

        GLES30.glUseProgram(program)
        // vpMatrix serves as the MVP because mesh vertices are already in world space; the vertex
        // shader also passes aPosition through unchanged as vWorldPos.
        GLES30.glUniformMatrix4fv(mvpHandle, 1, false, vpMatrix.toFloatArray(), 0)
        GLES30.glUniform3fv(lightDirHandle, 1, lightDir, 0)
        // Used by the shader to get the view direction for the floor's specular term.
        GLES30.glUniform3f(viewPosHandle, cameraPosition.x, cameraPosition.y, cameraPosition.z)

        // Shadow mapping uniforms
        if (lightSpaceMatrix != null && shadowsEnabled) {
            // The shader divides by w, maps the result to 0..1, treats points outside the map as
            // lit and averages a 3x3 PCF kernel with a bias of 0.003. With 4 of 9 samples occluded
            // at intensity 1, diffuse is scaled by 1 - 0.444 * 0.6, about 0.73.
            GLES30.glUniformMatrix4fv(lightSpaceMatrixHandle, 1, false, lightSpaceMatrix.toFloatArray(), 0)
            GLES30.glUniform1i(shadowMapHandle, shadowMapTextureUnit)
            GLES30.glUniform1i(shadowEnabledHandle, 1)
            GLES30.glUniform1f(shadowIntensityHandle, shadowIntensity)
        } else {
            // A null lightSpaceMatrix also lands here, so calcShadow returns 0 before it reads any
            // light-space coordinates.
            GLES30.glUniform1i(shadowEnabledHandle, 0)
        }

        // Contact shadow uniforms
        val effectiveBallCount = ballCount.coerceAtMost(20)
        // The count above is capped at 20 to match the uBallPositions[20] array in the fragment
        // shader.
        GLES30.glUniform1i(ballCountHandle, effectiveBallCount)
        // Each ball darkens points within 3 * radius with a quadratic falloff. For example, radius
        // 0.1 gives a reach of 0.3, and a point 0.15 away adds (1 - 0.5)^2 * 0.5 = 0.125. The sum
        // is capped at 0.7.
        GLES30.glUniform1f(ballRadiusHandle, ballRadius)
        // The upload needs at least three floats per counted ball; with a shorter array only the
        // count and radius change on this call.
        if (effectiveBallCount > 0 && ballPositions.size >= effectiveBallCount * 3) {
            GLES30.glUniform3fv(ballPositionsHandle, effectiveBallCount, ballPositions, 0)
        }

        // Build room mesh vertices
        val vertices = buildRoomVertices(bounds)
        // A new buffer is made on each call, so a change to bounds shows up in the same frame.
        val buffer = createFloatBuffer(vertices)

        GLES30.glBindVertexArray(vao)
        GLES30.glBindBuffer(GLES30.GL_ARRAY_BUFFER, vbo)
        // The size is given in bytes, 4 per float; DYNAMIC_DRAW suits a buffer that is
        // re-specified every frame.
        GLES30.glBufferData(GLES30.GL_ARRAY_BUFFER, vertices.size * 4, buffer, GLES30.GL_DYNAMIC_DRAW)

        // The stride is 24 bytes, with position at offset 0 and normal at offset 12; locations 0
        // and 1 match the glBindAttribLocation calls in createProgram.
        val stride = FLOATS_PER_VERTEX * 4
        // Position
        GLES30.glVertexAttribPointer(0, 3, GLES30.GL_FLOAT, false, stride, 0)
        GLES30.glEnableVertexAttribArray(0)
        // Normal
        GLES30.glVertexAttribPointer(1, 3, GLES30.GL_FLOAT, false, stride, 3 * 4)
        GLES30.glEnableVertexAttribArray(1)

        // The center of the box, combined with each outward normal to find a point on that face's
        // plane.
        val center = Vec3(
            (bounds.minX + bounds.maxX) / 2f,
            (bounds.minY + bounds.maxY) / 2f,
            (bounds.minZ + bounds.maxZ) / 2f
        )

        // Draw each whole face (6 total)
        for (faceIndex in 0 until 6) {
            // The face order in FACE_NORMALS must follow the order written by buildRoomVertices,
            // since the draw call starts at faceIndex * 6.
            val normal = FACE_NORMALS[faceIndex]

            // Face Plane: Point on face = center + normal * halfDim
            val halfDim = when(faceIndex) {
                 // Half the box extent along the face's axis. For example, minY 0 and maxY 4 give
                 // center y 2 and halfDim 2, so the floor point lands at y 0.
                 0 -> center.y - bounds.minY // Floor: normal (0,-1,0)
                 1 -> bounds.maxY - center.y // Ceiling: normal (0,1,0)
                 2 -> center.x - bounds.minX // Left: normal (-1,0,0)
                 3 -> bounds.maxX - center.x // Right: normal (1,0,0)
                 4 -> center.z - bounds.minZ // Front: normal (0,0,-1)
                 5 -> bounds.maxZ - center.z // Back: normal (0,0,1)
                 else -> 0f
            }

            val pointOnPlane = center + normal * halfDim

            // Dot product (Camera - PointOnPlane) dot Normal
            val dot = (cameraPosition - pointOnPlane).dot(normal)

            // Skip faces whose outward side faces the camera
            if (!(dot > 0f)) {
                // A positive dot means the camera is on the outward side of that plane, so the
                // face is skipped. With the floor at y 0 and normal (0,-1,0), a camera at y -1
                // gives dot 1 and the floor is dropped, while a camera at y 1 gives dot -1 and it
                // is drawn. From inside the box every face passes, and the negated test also draws
                // when dot is NaN.
                val color = when (faceIndex) {
                     0 -> FLOOR_COLOR
                     1 -> CEILING_COLOR
                     else -> WALL_COLOR
                }
                GLES30.glUniform4fv(colorHandle, 1, color, 0)

                // Only floor receives shadows and contact shadows
                val isFloor = (faceIndex == 0)
                // The floor is index 0 and is drawn first, so switching these off here leaves it
                // unaffected, and every later face renders without either darkening. The next
                // render call sets both uniforms again.
                if (!isFloor) {
                    GLES30.glUniform1i(shadowEnabledHandle, 0)
                    GLES30.glUniform1i(ballCountHandle, 0)
                }

                // Stencil mirror reflections on floor face
                if (isFloor && reflectionObjects.isNotEmpty() && sphereRenderer != null && !stereoActive) {
                    // Without a sphere renderer, or in stereo mode, the floor is drawn by the
                    // plain branch below.
                    GLES30.glEnable(GLES30.GL_STENCIL_TEST)

                    // 1. Draw floor quad with stencil=1 (marks floor pixels)
                    GLES30.glStencilFunc(GLES30.GL_ALWAYS, 1, 0xFF)
                    // Every floor fragment that passes the depth test writes 1 into the stencil
                    // buffer.
                    GLES30.glStencilOp(GLES30.GL_KEEP, GLES30.GL_KEEP, GLES30.GL_REPLACE)
                    GLES30.glStencilMask(0xFF)
                    // The stencil write mask must be 0xFF before this clear, because glClear only
                    // writes the stencil bits the mask enables; the clear drops marks from earlier
                    // frames.
                    GLES30.glClear(GLES30.GL_STENCIL_BUFFER_BIT)

                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, faceIndex * VERTICES_PER_FACE, VERTICES_PER_FACE)

                    // 2. Draw reflections only where stencil == 1 (floor)
                    GLES30.glStencilFunc(GLES30.GL_EQUAL, 1, 0xFF)
                    // The reflections only test against the floor marks and must not change them.
                    GLES30.glStencilMask(0x00) // Don't modify stencil
                    GLES30.glDepthMask(false)
                    // Reflected spheres lie below the floor plane, so depth testing against the
                    // floor would hide them; with depth writes off they also cannot occlude later
                    // faces.
                    GLES30.glDisable(GLES30.GL_DEPTH_TEST)

                    // Receives the floor height bounds.minY and reflectionAlpha, and the stencil
                    // test confines its output to floor pixels.
                    sphereRenderer!!.renderReflection(
                        reflectionObjects,
                        vpMatrix,
                        lightDir,
                        viewPos,
                        bounds.minY,
                        reflectionAlpha
                    )

                    // 3. Restore render state
                    GLES30.glEnable(GLES30.GL_DEPTH_TEST)
                    GLES30.glDepthMask(true)
                    GLES30.glDisable(GLES30.GL_STENCIL_TEST)

                    // Restore shader (sphereRenderer may have changed it)
                    GLES30.glUseProgram(program)
                    // Rebinding the VAO restores the attribute pointers recorded earlier, and
                    // uniforms set on this program persist across the switch, so later faces keep
                    // their values.
                    GLES30.glBindVertexArray(vao)
                } else {
                    // Draws six vertices starting at faceIndex * 6; for example, the left wall
                    // uses vertices 12 to 17.
                    GLES30.glDrawArrays(GLES30.GL_TRIANGLES, faceIndex * VERTICES_PER_FACE, VERTICES_PER_FACE)
                }
            }
        }

        // Unbinding keeps later GL calls elsewhere from changing this VAO's attribute state.
        GLES30.glBindVertexArray(0)
    }

    fun cleanup() {
        // Deletes only after a successful init; afterwards init may build everything again.
        if (isInitialized) {
            GLES30.glDeleteProgram(program)
            GLES30.glDeleteBuffers(1, intArrayOf(vbo), 0)
            GLES30.glDeleteVertexArrays(1, intArrayOf(vao), 0)
            isInitialized = false
        }
    }

    /**
     * Writes two triangles per face in the order floor, ceiling, left, right, front, back, which
     * is the faceIndex order used by render. These normals point into the room, the opposite of
     * FACE_NORMALS; the shader's floor-only specular test, normal.y > 0.5, relies on that.
     */
    private fun buildRoomVertices(b: PhysicsBounds): FloatArray {
        val totalFloats = VERTICES_PER_FACE * 6 * FLOATS_PER_VERTEX
        val v = FloatArray(totalFloats)
        // Write cursor advanced by the local vertex helper; after the last face it equals 216.
        var i = 0

        // Helper to add vertex
        fun vertex(x: Float, y: Float, z: Float, nx: Float, ny: Float, nz: Float) {
            v[i++] = x; v[i++] = y; v[i++] = z
            v[i++] = nx; v[i++] = ny; v[i++] = nz
        }

        // Floor (y = minY, normal pointing up)
        vertex(b.minX, b.minY, b.minZ,  0f,1f,0f)
        vertex(b.maxX, b.minY, b.minZ,  0f,1f,0f)
        vertex(b.maxX, b.minY, b.maxZ,  0f,1f,0f)
        vertex(b.minX, b.minY, b.minZ,  0f,1f,0f)
        vertex(b.maxX, b.minY, b.maxZ,  0f,1f,0f)
        vertex(b.minX, b.minY, b.maxZ,  0f,1f,0f)

        // Ceiling (y = maxY, normal pointing down)
        vertex(b.minX, b.maxY, b.maxZ,  0f,-1f,0f)
        vertex(b.maxX, b.maxY, b.maxZ,  0f,-1f,0f)
        vertex(b.maxX, b.maxY, b.minZ,  0f,-1f,0f)
        vertex(b.minX, b.maxY, b.maxZ,  0f,-1f,0f)
        vertex(b.maxX, b.maxY, b.minZ,  0f,-1f,0f)
        vertex(b.minX, b.maxY, b.minZ,  0f,-1f,0f)

        // Left wall (x = minX, normal pointing right)
        vertex(b.minX, b.minY, b.maxZ,  1f,0f,0f)
        vertex(b.minX, b.minY, b.minZ,  1f,0f,0f)
        vertex(b.minX, b.maxY, b.minZ,  1f,0f,0f)
        vertex(b.minX, b.minY, b.maxZ,  1f,0f,0f)
        vertex(b.minX, b.maxY, b.minZ,  1f,0f,0f)
        vertex(b.minX, b.maxY, b.maxZ,  1f,0f,0f)

        // Right wall (x = maxX, normal pointing left)
        vertex(b.maxX, b.minY, b.minZ,  -1f,0f,0f)
        vertex(b.maxX, b.minY, b.maxZ,  -1f,0f,0f)
        vertex(b.maxX, b.maxY, b.maxZ,  -1f,0f,0f)
        vertex(b.maxX, b.minY, b.minZ,  -1f,0f,0f)
        vertex(b.maxX, b.maxY, b.maxZ,  -1f,0f,0f)
        vertex(b.maxX, b.maxY, b.minZ,  -1f,0f,0f)

        // Front wall (z = minZ, normal pointing back)
        vertex(b.minX, b.minY, b.minZ,  0f,0f,1f)
        vertex(b.minX, b.maxY, b.minZ,  0f,0f,1f)
        vertex(b.maxX, b.maxY, b.minZ,  0f,0f,1f)
        vertex(b.minX, b.minY, b.minZ,  0f,0f,1f)
        vertex(b.maxX, b.maxY, b.minZ,  0f,0f,1f)
        vertex(b.maxX, b.minY, b.minZ,  0f,0f,1f)

        // Back wall (z = maxZ, normal pointing forward)
        vertex(b.maxX, b.minY, b.maxZ,  0f,0f,-1f)
        vertex(b.maxX, b.maxY, b.maxZ,  0f,0f,-1f)
        vertex(b.minX, b.maxY, b.maxZ,  0f,0f,-1f)
        vertex(b.maxX, b.minY, b.maxZ,  0f,0f,-1f)
        vertex(b.minX, b.maxY, b.maxZ,  0f,0f,-1f)
        vertex(b.minX, b.minY, b.maxZ,  0f,0f,-1f)

        return v
    }

    private fun createFloatBuffer(data: FloatArray): FloatBuffer {
        // allocateDirect with nativeOrder gives memory that GL can read directly, and position(0)
        // rewinds after put so the upload starts at the first float.
        return ByteBuffer.allocateDirect(data.size * 4)
            .order(ByteOrder.nativeOrder())
            .asFloatBuffer()
            .apply { put(data); position(0) }
    }

    private fun createProgram(vertShader: String, fragShader: String): Int {
        val vs = loadShader(GLES30.GL_VERTEX_SHADER, vertShader)
        // If the fragment shader fails to compile, the vertex shader that was already compiled is
        // deleted before the exception propagates.
        val fs = try {
            loadShader(GLES30.GL_FRAGMENT_SHADER, fragShader)
        } catch (e: RuntimeException) {
            GLES30.glDeleteShader(vs)
            throw e
        }
        val prog = GLES30.glCreateProgram().also {
            GLES30.glAttachShader(it, vs)
            GLES30.glAttachShader(it, fs)
            // Attribute locations must be bound before linking to take effect; render relies on 0
            // for position and 1 for normal.
            GLES30.glBindAttribLocation(it, 0, "aPosition")
            GLES30.glBindAttribLocation(it, 1, "aNormal")
            GLES30.glLinkProgram(it)
            val linked = IntArray(1)
            GLES30.glGetProgramiv(it, GLES30.GL_LINK_STATUS, linked, 0)
            // On link failure the program and both shaders are deleted, and the GL info log is
            // carried in the exception.
            if (linked[0] == 0) {
                val log = GLES30.glGetProgramInfoLog(it)
                GLES30.glDeleteProgram(it)
                GLES30.glDeleteShader(vs)
                GLES30.glDeleteShader(fs)
                throw RuntimeException("RoomRenderer program link failed: $log")
            }
        }
        // After a successful link these shaders are only flagged for deletion and stay alive while
        // they are attached to the program.
        GLES30.glDeleteShader(vs)
        GLES30.glDeleteShader(fs)
        return prog
    }

    private fun loadShader(type: Int, code: String): Int {
        return GLES30.glCreateShader(type).also {
            GLES30.glShaderSource(it, code)
            GLES30.glCompileShader(it)
            val compiled = IntArray(1)
            GLES30.glGetShaderiv(it, GLES30.GL_COMPILE_STATUS, compiled, 0)
            // A failed compile deletes the shader and throws, so callers never receive the id of a
            // shader that did not compile.
            if (compiled[0] == 0) {
                val log = GLES30.glGetShaderInfoLog(it)
                GLES30.glDeleteShader(it)
                throw RuntimeException("RoomRenderer shader compile failed: $log")
            }
        }
    }

    companion object {
        // Outward face normals: floor, ceiling, left, right, front, back
        private val FACE_NORMALS = arrayOf(
            Vec3(0f,-1f,0f),   // Floor
            Vec3(0f,1f,0f),    // Ceiling
            Vec3(-1f,0f,0f),   // Left wall
            Vec3(1f,0f,0f),    // Right wall
            Vec3(0f,0f,-1f),   // Front wall
            Vec3(0f,0f,1f)     // Back wall
        )

        /**
         * The shader's diffuse factor, max(dot(n, -L), 0) * 0.35 + 0.6, ranges from 0.6 to 0.95,
         * so faces facing away from the light keep 60% of these base colors before any shadow.
         */
        private val FLOOR_COLOR = floatArrayOf(0.45f, 0.45f, 0.48f, 1.0f)    // Dark floor
        private val WALL_COLOR = floatArrayOf(0.52f, 0.52f, 0.56f, 1.0f)     // Medium walls
        /**
         * Grid lines use cells of 0.2 world units on the plane chosen by the dominant normal axis.
         * They blend 40% toward a color 25% darker, so at most 10% darker, and are antialiased
         * with fwidth.
         */
        private val CEILING_COLOR = floatArrayOf(0.58f, 0.58f, 0.62f, 1.0f)  // Lighter ceiling

        // Vertex shader outputs vWorldPos, vNormal, and vLightSpacePos
        private val vertexShader = """#version 300 es

uniform mat4 uMVPMatrix;
uniform mat4 uLightSpaceMatrix;

in vec3 aPosition;
in vec3 aNormal;

out vec3 vWorldPos;
out vec3 vNormal;
out vec4 vLightSpacePos;

void main() {
    vWorldPos = aPosition;
    vNormal = aNormal;
    vLightSpacePos = uLightSpaceMatrix * vec4(aPosition, 1.0);
    gl_Position = uMVPMatrix * vec4(aPosition, 1.0);
}"""

        // Fragment shader with Shadow Mapping, PCF Soft Shadows, and Contact Shadows
        private val fragmentShader = """#version 300 es
precision highp float;

uniform vec4 uColor;
uniform vec3 uLightDir;
uniform vec3 uViewPos;
uniform sampler2D uShadowMap;
uniform int uShadowEnabled;
uniform float uShadowIntensity;

// Contact shadow: ball positions (up to 20 balls)
uniform vec3 uBallPositions[20];
uniform float uBallRadius;
uniform int uBallCount;

in vec3 vWorldPos;
in vec3 vNormal;
in vec4 vLightSpacePos;

out vec4 fragColor;

float calcShadow() {
    if (uShadowEnabled == 0) return 0.0;

    vec3 projCoords = vLightSpacePos.xyz / vLightSpacePos.w;
    projCoords = projCoords * 0.5 + 0.5;

    if (projCoords.x < 0.0 || projCoords.x > 1.0 ||
        projCoords.y < 0.0 || projCoords.y > 1.0 ||
        projCoords.z > 1.0) return 0.0;

    float currentDepth = projCoords.z;
    float bias = 0.003;

    // PCF soft shadow (3x3)
    float shadow = 0.0;
    vec2 texelSize = 1.0 / vec2(textureSize(uShadowMap, 0));
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            float pcfDepth = texture(uShadowMap, projCoords.xy + vec2(x, y) * texelSize).r;
            shadow += currentDepth - bias > pcfDepth ? 1.0 : 0.0;
        }
    }
    shadow /= 9.0;
    return shadow * uShadowIntensity;
}

// Soft contact shadow: darkens surface near balls
float calcContactShadow() {
    float ao = 0.0;
    for (int i = 0; i < uBallCount; i++) {
        vec3 diff = vWorldPos - uBallPositions[i];
        float dist = length(diff);
        float influence = uBallRadius * 3.0; // Shadow extends 3x ball radius
        if (dist < influence) {
            float t = 1.0 - dist / influence;
            ao += t * t * 0.5; // Quadratic falloff
        }
    }
    return min(ao, 0.7); // Cap total darkening
}

void main() {
    vec3 normal = normalize(vNormal);
    vec3 lightDir = normalize(uLightDir);
    vec3 viewDir = normalize(uViewPos - vWorldPos);

    // Directional diffuse
    float diff = max(dot(normal, -lightDir), 0.0) * 0.35 + 0.6;

    // Shadow map
    float shadow = calcShadow();
    diff *= (1.0 - shadow * 0.6);

    // Contact shadow (proximity darkening near balls)
    float contactShadow = calcContactShadow();
    diff *= (1.0 - contactShadow);

    // Floor specular highlight (only for floor face, normal.y > 0.5)
    float specular = 0.0;
    if (normal.y > 0.5) {
        vec3 reflectDir = reflect(lightDir, normal);
        specular = pow(max(dot(viewDir, reflectDir), 0.0), 32.0) * 0.3;
    }

    // Grid pattern
    float gridSize = 0.2;
    vec2 gridCoord;
    if (abs(normal.y) > 0.5) {
        gridCoord = vWorldPos.xz / gridSize;
    } else if (abs(normal.x) > 0.5) {
        gridCoord = vWorldPos.yz / gridSize;
    } else {
        gridCoord = vWorldPos.xy / gridSize;
    }

    vec2 grid = abs(fract(gridCoord - 0.5) - 0.5);
    vec2 fw = fwidth(gridCoord) * 1.5;
    vec2 aa = smoothstep(fw, vec2(0.0), grid);
    float line = max(aa.x, aa.y);

    vec3 baseColor = uColor.rgb * diff;
    vec3 gridColor = baseColor * 0.75;
    vec3 finalColor = mix(baseColor, gridColor, line * 0.4);

    // Add specular highlight
    finalColor += vec3(specular);

    fragColor = vec4(finalColor, uColor.a);
}"""
    }
}
