package com.dalvirel.activityframework.tool.mot3d.renderer

import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Centralizes shader program management for the 3D renderer.
 * Provides access to compiled shader programs and handles activation.
 */
class ShaderRepository {

    // Compiled shader programs
    lateinit var sceneCubemap: ShaderProgram
        private set
    lateinit var sceneEquirect: ShaderProgram
        private set
    lateinit var skyboxCubemap: ShaderProgram
        private set
    lateinit var skyboxEquirect: ShaderProgram
        private set
    lateinit var billboard: ShaderProgram
        private set
    lateinit var ballNumber: ShaderProgram
        private set

    // Track currently active scene program
    private var activeSceneProgram: ShaderProgram? = null

    /**
     * Compile all shader programs.
     */
    fun compileAll() {
        // Each compile throws on failure; programs built before a failure stay set and later ones
        // remain uninitialized. The scene pair and the skybox pair each share a vertex shader and
        // differ only in the cubemap or equirect fragment shader.
        sceneCubemap = ShaderProgram(Shaders.vertexShader, Shaders.fragmentShader).apply { compile() }
        sceneEquirect = ShaderProgram(Shaders.vertexShader, Shaders.fragmentShaderEquirect).apply { compile() }
        skyboxCubemap = ShaderProgram(Shaders.skyboxVertexShader, Shaders.skyboxFragmentShader).apply { compile() }
        skyboxEquirect = ShaderProgram(Shaders.skyboxVertexShader, Shaders.skyboxEquirectFragmentShader).apply { compile() }
        billboard = ShaderProgram(Shaders.billboardVertexShader, Shaders.billboardFragmentShader).apply { compile() }
        ballNumber = ShaderProgram(Shaders.ballNumberVertexShader, Shaders.ballNumberFragmentShader).apply { compile() }
    }

    /**
     * Activate the scene program for the current skybox mode and set common uniforms.
     *
     * @param useHdri Whether using HDRI skybox
     * @param viewPos Camera position
     * @param lightPos Primary light position
     * @param lightPos2 Secondary light position
     * @param physicsFloorY Y-coordinate of physics floor
     * @return The activated shader program
     */
    fun activateSceneProgram(
        useHdri: Boolean,
        viewPos: Vec3,
        lightPos: FloatArray,
        lightPos2: FloatArray,
        physicsFloorY: Float
    ): ShaderProgram {
        // HDRI mode uses the equirect variant; otherwise the cubemap variant is used.
        val program = if (useHdri) sceneEquirect else sceneCubemap
        program.use()
        // Remembered so later per-object setup can fetch the same program through
        // getActiveSceneProgram.
        activeSceneProgram = program

        // Set common per-frame uniforms
        program.setVec3("uColorMask", 1f, 1f, 1f)
        program.setVec3("uLightPos", lightPos)
        program.setVec3("uLightPos2", lightPos2)
        program.setVec3("uViewPos", viewPos.x, viewPos.y, viewPos.z)
        program.setFloat("uPhysicsFloorY", physicsFloorY)

        return program
    }

    /**
     * Get the currently active scene program.
     * Throws IllegalStateException if none is active.
     */
    fun getActiveSceneProgram(): ShaderProgram {
        // Throws until activateSceneProgram has run at least once.
        return activeSceneProgram ?: throw IllegalStateException("No scene program activated")
    }

    /**
     * Activate the appropriate skybox program.
     *
     * @param useHdri Whether using HDRI skybox
     * @return The activated shader program
     */
    fun activateSkyboxProgram(useHdri: Boolean): ShaderProgram {
        // Leaves activeSceneProgram unchanged.
        val program = if (useHdri) skyboxEquirect else skyboxCubemap
        program.use()
        return program
    }

    /**
     * Clean up all shader program resources.
     */
    fun cleanup() {
        // compileAll must have run first, because reading an unset lateinit property throws. Each
        // ShaderProgram cleanup can be repeated safely.
        sceneCubemap.cleanup()
        sceneEquirect.cleanup()
        skyboxCubemap.cleanup()
        skyboxEquirect.cleanup()
        billboard.cleanup()
        ballNumber.cleanup()
    }
}
