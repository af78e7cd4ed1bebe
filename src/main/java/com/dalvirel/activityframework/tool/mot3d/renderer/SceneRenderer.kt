package com.dalvirel.activityframework.tool.mot3d.renderer

import android.content.Context
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.util.Log
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingBall
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.RoomRenderer
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.SphereRenderer
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.Vec3
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10

/**
 * Main OpenGL ES 3.0 renderer that orchestrates all rendering subsystems.
 * Handles both normal and anaglyph (3D) rendering modes.
 */
class SceneRenderer(
    private val context: Context,
    private val session: TrainingSession
) : GLSurfaceView.Renderer {

    // Tools
    private lateinit var shaders: ShaderRepository
    private lateinit var shadowMapper: ShadowMapper
    private lateinit var duboisCompositor: DuboisCompositor
    private lateinit var glbSceneRenderer: GlbSceneRenderer
    private lateinit var physicsBoxRenderer: PhysicsBoxRenderer
    private lateinit var skyboxPass: SkyboxPass
    private lateinit var billboardPass: BillboardPass

    // Content
    private var roomRenderer: RoomRenderer? = null

    private lateinit var activeSceneProgram: ShaderProgram
    
    var onLoadingStateChanged: ((Boolean, String?, String?) -> Unit)? = null
        set(value) {
            field = value
            // Before onSurfaceCreated the GLB renderer does not exist yet, so the value is only
            // stored and then copied across when that renderer is built.
            if (::glbSceneRenderer.isInitialized) {
                glbSceneRenderer.onLoadingStateChanged = value
            }
        }

    // Frame statistics
    private var frameCount = 0
    private var fpsAccumulator = 0f
    private var lastFrameTime = System.nanoTime()
    private val fpsUpdateInterval = 0.5f  // Update FPS display every 0.5 seconds
    private var onFrameUpdate: ((Float) -> Unit)? = null

    // OpenGL state
    private var viewportWidth = 0
    private var viewportHeight = 0

    // Texture units
    private val SHADOW_MAP_TEXTURE_UNIT = 1
    private val CUBEMAP_TEXTURE_UNIT = 2
    private val HDRI_TEXTURE_UNIT = 3

    // Light position (calculated from rendering config relative to bounding box center)
    private var lightPos = floatArrayOf(5f, 8f, 8f)
    private var lightPos2 = floatArrayOf(-4f, 5f, -5f)
    private val lightDistance = 15f  // Distance from box center for directional lights

    /**
     * Callback invoked each frame with deltaTime.
     */
    fun getOnFrameUpdate(): ((Float) -> Unit)? = onFrameUpdate

    fun setOnFrameUpdate(callback: ((Float) -> Unit)?) {
        this.onFrameUpdate = callback
    }


    // =========================================================================
    // RENDERER LIFECYCLE
    // =========================================================================

    override fun onSurfaceCreated(gl: GL10?, config: EGLConfig?) {
        GLES30.glClearColor(0.1f, 0.1f, 0.15f, 1.0f)  // Dark blue-gray background
        GLES30.glEnable(GLES30.GL_DEPTH_TEST)
        GLES30.glDisable(GLES30.GL_CULL_FACE)

        // 1. Initialize Tools
        shaders = ShaderRepository()
        shaders.compileAll()
        shadowMapper = ShadowMapper(2048)
        shadowMapper.init()

        // Initialize lighting from config
        updateLightingFromConfig()
        
        duboisCompositor = DuboisCompositor()
        duboisCompositor.init()
        
        skyboxPass = SkyboxPass(context)
        skyboxPass.init()

        // Initialize Billboard
        billboardPass = BillboardPass(context)
        val logoAspect = billboardPass.init()
        // The logo's aspect ratio is stored on the session before any frame draws the billboard.
        session.logoBillboard.aspectRatio = logoAspect

        // 2. Initialize Content
        
        // Initialize GLB Scene Renderer
        glbSceneRenderer = GlbSceneRenderer(context, session)
        // Set before init() so loading-state changes raised during init reach the listener.
        glbSceneRenderer.onLoadingStateChanged = onLoadingStateChanged
        glbSceneRenderer.init()
        
        // Initialize matrices/lighting now that GLB state is loaded
        updateLightingFromConfig()

        // Initialize Physics Box Renderer
        physicsBoxRenderer = PhysicsBoxRenderer()
        physicsBoxRenderer.init()

        // The procedural room exists only when no venue model path is set. The choice is fixed at
        // surface creation.
        if (session.venue.modelAssetPath.isEmpty()) {
            roomRenderer = RoomRenderer().apply { init() }
        }
        
        // Initialize Active Renderer (Polymorphism), falling back to the orbital renderer
        val renderer: ObjectRenderer = session.gameMode?.createObjectRenderer(shaders) ?: OrbitalRenderer()
        renderer.initialize()
        // Published to the session only after initialize(), so the shadow and scene passes never
        // see an uninitialised renderer. OrbitalRenderer is used when gameMode is null or returns
        // null.
        session.objectRenderer = renderer
        // Wire sphere renderer to room for reflections if it's a SphereRenderer
        (renderer as? SphereRenderer)?.let { roomRenderer?.sphereRenderer = it }
    }

    /**
     * Loads a custom GLB venue model if configured for this session.
     * Delegated to [GlbSceneRenderer].
     */
    fun loadGlbModelIfNeeded() {
        glbSceneRenderer.loadModelIfNeeded()
    }
    
    /**
     * Force reload of the GLB model.
     * Delegated to [GlbSceneRenderer].
     */
    fun reloadGlbModel() {
        glbSceneRenderer.reloadModel()
    }

    /**
     * Updates lighting positions based on rendering config and bounding box.
     * 
     * Transforms the normalized light_direction vectors into world positions
     * relative to the bounding box center.
     * 
     * Light positions are calculated as:
     * - Primary: boxCenter - (primaryDir * lightDistance)
     * - Secondary: boxCenter - (fillDir * lightDistance * 0.8)
     */
    fun updateLightingFromConfig() {
        val config = session.venue.renderingConfig
        val bounds = session.currentPhysicsBounds
        
        // Calculate physics box center
        val boxCenter = Vec3(
            (bounds.minX + bounds.maxX) / 2f,
            0f,  // Y fixed at 0
            (bounds.minZ + bounds.maxZ) / 2f
        )
        
        // Calculate primary light position (key light), opposite the light direction
        val primaryDir = config.lightDirection
        // The key light sits 15 units back along the reversed light direction. E.g. x in -2..2, z
        // in -3..1 and direction (0,-1,0) place it at (0,15,-1).
        val primaryPos = boxCenter - primaryDir * lightDistance
        lightPos = floatArrayOf(primaryPos.x, primaryPos.y, primaryPos.z)
        
        // Calculate secondary light position (fill light - opposite side, closer)
        // Horizontal components reversed, vertical component scaled down
        val fillDir = Vec3(-primaryDir.x, primaryDir.y * 0.8f, -primaryDir.z).normalized()
        // The fill light mirrors x and z, scales y by 0.8, renormalises and sits 12 units out.
        // E.g. (0.6,-0.8,0) gives about (-0.684,-0.730,0), so it lands near center + (8.2, 8.8,
        // 0).
        val secondaryPos = boxCenter - fillDir * (lightDistance * 0.8f)
        lightPos2 = floatArrayOf(secondaryPos.x, secondaryPos.y, secondaryPos.z)
        
        // Update shadow mapper direction
        if (::shadowMapper.isInitialized) {
            // The guard lets this public method run before the surface exists. lightPos and
            // lightPos2 still update, and onSurfaceCreated pushes the direction once shadowMapper
            // is ready.
            shadowMapper.updateLightDirection(primaryDir)
        }
    }

    /**
     * GLSurfaceView calls this after onSurfaceCreated, so duboisCompositor already exists here.
     * The stored size is what shadow and eye passes use to restore the viewport.
     */
    override fun onSurfaceChanged(gl: GL10?, width: Int, height: Int) {
        viewportWidth = width
        viewportHeight = height
        GLES30.glViewport(0, 0, width, height)
        session.camera.setAspectRatio(width.toFloat(), height.toFloat())
        
        // Resize anaglyph FBOs to match screen
        duboisCompositor.resize(width, height)
    }

    override fun onDrawFrame(gl: GL10?) {
        // Calculate delta time
        val currentTime = System.nanoTime()
        // Nanoseconds to seconds, e.g. 16,666,667 ns gives about 0.0167 s. The first frame is
        // measured from construction, so it can be large. Only session.update gets the 0.1 s cap;
        // the FPS average and onFrameUpdate receive the raw value.
        val deltaTime = (currentTime - lastFrameTime) / 1_000_000_000f
        lastFrameTime = currentTime
        
        // FPS Updates...
        frameCount++
        fpsAccumulator += deltaTime
        // Average FPS over at least 0.5 s, e.g. 31 frames in 0.52 s reports about 59.6. Both
        // counters reset together, so each report covers only its own window.
        if (fpsAccumulator >= fpsUpdateInterval) {
            session.updateFps(frameCount / fpsAccumulator)
            frameCount = 0
            fpsAccumulator = 0f
        }
        
        // Callback
        onFrameUpdate?.invoke(deltaTime) ?: Log.w("SceneRenderer", "onFrameUpdate callback is null!")
        
        // Update Session (Physics, State, Effects)
        // Cap delta to avoid physics blowing up on lag spikes
        session.update(deltaTime.coerceAtMost(0.1f))

        // Render
        if (session.isAnaglyphMode) {
            renderAnaglyph()
        } else {
            renderNormal()
        }
    }

    // =========================================================================
    // SHADOW PASS
    // =========================================================================

    private fun renderShadowPass() {
        // When shadows are off, no depth pass runs and lightSpaceMatrix keeps its last value. The
        // shader is told shadows are disabled through setupShadowUniforms.
        if (!session.isShadowsEnabled) return
        
        // Fit shadow frustum to camera view for better resolution
        val frustumCorners = session.camera.getFrustumCornersWorldSpace(session.camera.near, 5f)
        shadowMapper.fitToViewFrustum(frustumCorners)
        
        // Begin shadow pass (render to depth FBO)
        shadowMapper.beginShadowPass()
        
        // Render all shadow-casting objects
        val controller = session.motionController
        val renderer = session.objectRenderer
        
        // Object shadows are drawn only when a controller and renderer exist and there is at least
        // one object; begin/end still run.
        if (controller != null && renderer != null && controller.objectCount > 0) {
            renderer.renderShadowPass(controller.objects, shadowMapper.lightSpaceMatrix)
        }
        
        // End shadow pass (unbind, restore viewport)
        shadowMapper.endShadowPass(viewportWidth, viewportHeight)
    }

    // =========================================================================
    // SHADER SETUP (for sphere renderer)
    // =========================================================================

    private fun setupShadowUniforms() {
        // Units 1, 2 and 3 stay distinct, so the shadow map and the environment texture never
        // overwrite each other's binding.
        shadowMapper.bindShadowMapForReading(SHADOW_MAP_TEXTURE_UNIT)
        
        // Setup all shadow uniforms on the active program
        activeSceneProgram.setupShadowUniforms(
            shadowMapper.lightSpaceMatrix,
            SHADOW_MAP_TEXTURE_UNIT,
            session.isShadowsEnabled,
            session.shadowSoftness,
            session.shadowIntensity
        )
    }

    private fun setupEnvironmentUniforms() {
        // The HDRI is a 2D texture on unit 3 and the cubemap is a cube-map texture on unit 2. The
        // same flag picks both unit and target, so they always match.
        val textureUnit = if (session.useHdriSkybox) HDRI_TEXTURE_UNIT else CUBEMAP_TEXTURE_UNIT
        GLES30.glActiveTexture(GLES30.GL_TEXTURE0 + textureUnit)

        if (session.useHdriSkybox) {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_2D, skyboxPass.getHdriTexture())
        } else {
            GLES30.glBindTexture(GLES30.GL_TEXTURE_CUBE_MAP, skyboxPass.getCubemapTexture())
        }
        
        // Setup all environment uniforms on the active program
        activeSceneProgram.setupEnvironment(
            textureUnit,
            0.0f
        )
    }

    private fun setupContactAOUniforms() {
        activeSceneProgram.setupContactAO(
            FloatArray(0),
            0,
            session.isContactAOEnabled  // Pass contact AO enabled state
        )
    }

    // =========================================================================
    // SCENE PROGRAM ACTIVATION
    // =========================================================================

    /**
     * Activates the appropriate scene rendering program based on environment mode.
     * 
     * Delegates to ShaderRepository.activateSceneProgram() for all uniform setup
     * and program selection, then updates the local program reference.
     */
    private fun activateSceneProgram(cameraPos: Vec3) {
        // Every setup*Uniforms call writes to activeSceneProgram. This assignment must come first
        // in each pass, or the lateinit is unset on the first frame or stale after an HDRI toggle.
        activeSceneProgram = shaders.activateSceneProgram(
            useHdri = session.useHdriSkybox,
            viewPos = cameraPos,
            lightPos = lightPos,
            lightPos2 = lightPos2,
            physicsFloorY = session.currentPhysicsBounds.minY
        )
    }

    // =========================================================================
    // NORMAL RENDERING (single eye)
    // =========================================================================

    /**
     * Renders the full scene (skybox + venue + spheres) with a given view and projection matrix.
     * Used by both normal rendering and anaglyph rendering.
     * 
     * @param viewMatrix The view matrix for this eye/camera
     * @param projectionMatrix The projection matrix for this eye/camera
     * @param colorMask Color mask passed to the skybox and billboard passes
     */
    private fun renderFullPass(viewMatrix: Mat4, projectionMatrix: Mat4, colorMask: FloatArray) {
        // Camera position from the session
        val cameraPos = session.getCameraPosition()

        // 1. Render Skybox (if enabled)
        if (session.showSkybox) {
            // The skybox is drawn before the scene program is activated, and activation follows so
            // the content uses the scene program.
            skyboxPass.render(shaders, viewMatrix, projectionMatrix, colorMask, session.useHdriSkybox)
        }
        
        // 3. Activate sphere rendering program (Shader setup continues...)
        activateSceneProgram(cameraPos)

        // Bind common textures
        setupShadowUniforms()
        setupEnvironmentUniforms()
        setupContactAOUniforms()

        // 4. Render the Scene Content (GLB venue, room, objects)
        renderScene(viewMatrix, projectionMatrix)
        
        // 5. Render Physics Bounds (Debug Visualization)
        renderPhysicsBounds(viewMatrix, projectionMatrix)
        
        // 6. Render Logo Billboard
        billboardPass.render(shaders, session.logoBillboard, viewMatrix, projectionMatrix, colorMask, session.showLogo)
    }

    /**
     * Renders the scene in normal (non-anaglyph) mode.
     */
    private fun renderNormal() {
        // Shadow Pass
        renderShadowPass()
        
        // Clear full window
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)
        
        // Ensure color mask is reset to all-ON
        GLES30.glColorMask(true, true, true, true)

        // All-white mask: normal mode draws every channel in full.
        renderFullPass(
            session.camera.viewMatrix, 
            session.camera.projectionMatrix,
            floatArrayOf(1.0f, 1.0f, 1.0f)
        )
    }

    // =========================================================================
    // ANAGLYPH (3D) RENDERING
    // =========================================================================

    private fun renderPhysicsBounds(viewMatrix: Mat4, projectionMatrix: Mat4) {
        if (!session.showPhysicsBounds) return
        
        // Projection times view, so the view transform is applied to vertices first.
        val fullViewProj = projectionMatrix * viewMatrix
        physicsBoxRenderer.render(session.currentPhysicsBounds, fullViewProj)
    }

    private fun renderAnaglyph() {
        if (session.useDuboisAnaglyph) {
            renderAnaglyphDubois()
        } else {
            renderAnaglyphSimple()
        }
    }

    private fun renderAnaglyphDubois() {
        renderShadowPass()

        // Both eyes share one projection; only the view matrices differ.
        val projectionMatrix = session.stereoCamera.getProjectionMatrix()
        val leftViewMatrix = session.stereoCamera.getLeftEyeViewMatrix()
        val rightViewMatrix = session.stereoCamera.getRightEyeViewMatrix()

        // Each eye is drawn in full colour into its own compositor target. The colour mixing
        // happens only in composite().
        val whiteMask = floatArrayOf(1f, 1f, 1f)

        // Left Eye
        duboisCompositor.beginLeftEye()
        renderFullPass(leftViewMatrix, projectionMatrix, whiteMask)
        duboisCompositor.endEyePass(viewportWidth, viewportHeight)

        // Right Eye
        duboisCompositor.beginRightEye()
        renderFullPass(rightViewMatrix, projectionMatrix, whiteMask)
        duboisCompositor.endEyePass(viewportWidth, viewportHeight)

        // Composite
        duboisCompositor.composite()
    }

    private fun renderAnaglyphSimple() {
        renderShadowPass()
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)

        val projectionMatrix = session.stereoCamera.getProjectionMatrix()
        val leftViewMatrix = session.stereoCamera.getLeftEyeViewMatrix()
        val rightViewMatrix = session.stereoCamera.getRightEyeViewMatrix()

        val whiteMask = floatArrayOf(1f, 1f, 1f)

        // The left eye writes only red and the right eye only green and blue, so both views share
        // one colour buffer.
        GLES30.glColorMask(true, false, false, true)
        renderFullPass(leftViewMatrix, projectionMatrix, whiteMask)

        // Depth is cleared between eyes, but colour is not. This stops left-eye depth from hiding
        // right-eye pixels while the red channel is kept.
        GLES30.glClear(GLES30.GL_DEPTH_BUFFER_BIT)
        GLES30.glColorMask(false, true, true, true)
        renderFullPass(rightViewMatrix, projectionMatrix, whiteMask)

        // glClear honours the colour mask, so leaving it partial would make the next frame's clear
        // miss channels.
        GLES30.glColorMask(true, true, true, true)
    }

    // =========================================================================
    // SCENE RENDERING
    // =========================================================================

    private fun renderScene(viewMatrix: Mat4, projectionMatrix: Mat4) {
        val mvpMatrix = projectionMatrix * viewMatrix
        
        val controller = session.motionController
        val renderer = session.objectRenderer

        // 1. Render GLB Model (if loaded)
        if (glbSceneRenderer.isModelLoaded()) {
            // The GLB venue draws with the scene program, so it picks up the shadow and
            // environment uniforms bound just before.
            glbSceneRenderer.render(activeSceneProgram, mvpMatrix)
        }

        // 2. Render Procedural Room (if active)
        roomRenderer?.let { room ->
            val objects = controller?.objects ?: emptyList()
            // Positions are packed as x,y,z per object, e.g. 2 objects give 6 floats. With no
            // objects, count 0 and an empty array are passed.
            val count = objects.size
            val positions = FloatArray(count * 3)
            var radius = 0.04f
            
            objects.forEachIndexed { i, obj ->
                positions[i * 3 + 0] = obj.position.x
                positions[i * 3 + 1] = obj.position.y
                positions[i * 3 + 2] = obj.position.z
                // The radius defaults to 0.04, and the last BouncingBall in the list sets it.
                if (obj is BouncingBall) {
                    radius = obj.radius
                }
            }

            // The shadow matrix is null when shadows are off and the reflection list is empty when
            // reflections are off. Reflection intensity is clamped to 0.05–0.3, e.g. 0.5 becomes
            // 0.3.
            room.render(
                session.currentPhysicsBounds,
                mvpMatrix,
                session.getCameraPosition(),
                lightPos,
                if (session.isShadowsEnabled) shadowMapper.lightSpaceMatrix else null,
                SHADOW_MAP_TEXTURE_UNIT,
                session.isShadowsEnabled,
                session.shadowIntensity,
                positions,
                radius,
                count,
                if (session.isReflectionsEnabled) objects else emptyList(),
                session.reflectionIntensity.coerceIn(0.05f, 0.3f),
                session.getCameraPosition().toFloatArray(),
                session.isAnaglyphMode
            )
        }
        
        // 3. Render the game mode objects
        if (controller != null && renderer != null && controller.objectCount > 0) {
            renderer.render(
                objects = controller.objects,
                vpMatrix = mvpMatrix,
                lightPos = lightPos,
                viewPos = session.getCameraPosition().toFloatArray()
            )
        }

    }
}
