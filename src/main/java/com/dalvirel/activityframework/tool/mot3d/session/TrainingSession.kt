/*
 * Builds a training session for one sport venue and one of its scene configurations, then holds
 * that session's changing runtime state: render and debug settings, a free camera with stereo and
 * animation wrappers, and optional game-flow and motion controllers. The companion looks up the
 * venue in SportSceneRegistry and picks a configuration. The init block then applies the venue's
 * rendering defaults and the configuration's stereo settings to RenderSettings. At runtime, touch,
 * pinch and movement input is blocked during a cooldown after motion stops and by the QUERY-phase
 * look and orbit anchors, while update drives animation, game flow, motion and that cooldown each
 * frame. Edits to bounds, orbital and game config become copies of currentConfig, which
 * exportConfigJson serializes along with the live render settings.
 */
package com.dalvirel.activityframework.tool.mot3d.session

import com.dalvirel.activityframework.tool.mot3d.camera.FreeCamera
import com.dalvirel.activityframework.tool.mot3d.camera.StereoFreeCamera
import com.dalvirel.activityframework.tool.mot3d.game.GamePhase
import com.dalvirel.activityframework.tool.mot3d.modes.basketball.BasketballGameFlowController
import com.dalvirel.activityframework.tool.mot3d.orbital.OrbitalMotionController
import com.dalvirel.activityframework.tool.mot3d.platform.GameFlowController
import com.dalvirel.activityframework.tool.mot3d.platform.GameMode
import com.dalvirel.activityframework.tool.mot3d.platform.MotionController
import com.dalvirel.activityframework.tool.mot3d.platform.ObjectRenderer
import com.dalvirel.activityframework.tool.mot3d.scene.LogoBillboard
import com.dalvirel.activityframework.tool.mot3d.scene.sport.AnimationController
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.RenderingOverrides
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfigSerializer
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportScene
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SportSceneRegistry
import com.dalvirel.activityframework.tool.mot3d.scene.sport.scenes.BouncingBallsRoomScene
import com.dalvirel.activityframework.tool.mot3d.scene.sport.scenes.SchoolBasketballCourtScene
import com.dalvirel.baseframework.model.mot3d.CameraState
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.OrbitalConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3
import kotlin.math.asin
import kotlin.math.atan2

/**
 * TrainingSession - SportScene-driven training session configuration.
 *
 * Entry point for creating a training session from a registered sport venue
 * and one of its scene configurations.
 *
 * ## Usage
 *
 * ```kotlin
 * // From the default venue
 * val session = TrainingSession.createDefault()
 *
 * // From a specific configuration
 * val session = TrainingSession.create(config)
 *
 * // Access runtime components
 * session.camera.position
 * session.motionController
 * session.venue.modelAssetPath
 * ```
 */
class TrainingSession private constructor(
    /** The resolved venue scene */
    val venue: SportScene,

    /** The initial scene configuration */
    initialConfiguration: com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
) {
    /**
     * Every lookup in this companion calls forceSceneRegistration first, so both scene objects are
     * initialized before SportSceneRegistry is read.
     */
    companion object {
        /**
         * Create a session from configuration.
         */
        fun create(config: TrainingSessionConfig): TrainingSession {
            forceSceneRegistration()
            // An id that the registry does not know fails with IllegalArgumentException before any
            // session is built.
            val venue = SportSceneRegistry.get(config.venueId)
                ?: throw IllegalArgumentException("Unknown venue: ${config.venueId}")

            // Fallback order: the named configuration, then the venue default, then the first
            // listed. A null or unmatched id falls through to the default without an error.
            // Kotlin's first() throws NoSuchElementException if the venue lists no configurations.
            val sceneConfig = config.sceneConfigurationId
                ?.let { venue.getSceneConfiguration(it) }
                ?: venue.defaultSceneConfiguration
                ?: venue.sceneConfigurations.first()

            return TrainingSession(venue, sceneConfig)
        }

        /**
         * Create a session with the default venue and config.
         */
        fun createDefault(): TrainingSession {
            forceSceneRegistration()
            // Fails with IllegalStateException when the registry has no default venue.
            val venue = SportSceneRegistry.getDefaultOrNull()
                ?: throw IllegalStateException("No default venue registered")
            val config = venue.defaultSceneConfiguration
                ?: venue.sceneConfigurations.first()

            return TrainingSession(venue, config)
        }

        /**
         * Get available venues.
         */
        val availableVenues: List<SportScene>
            get() {
                forceSceneRegistration()
                return SportSceneRegistry.getAll()
            }

        private var venuesRegistered = false

        /**
         * Marks venues as registered; the given venues themselves are not stored.
         */
        fun registerVenues(vararg venues: SportScene) {
            venues.forEach { /* no-op */ }
            venuesRegistered = true
        }

        /**
         * Touches the scene singletons so that they are initialized.
         */
        private fun forceSceneRegistration() {
            // Accessing a Kotlin object forces its one-time initialization, so repeated calls cost
            // only the hashCode calls.
            SchoolBasketballCourtScene.hashCode()
            BouncingBallsRoomScene.hashCode()
        }
    }

    // ========== State: Render, Debug ==========
    /** Render settings state */
    val renderSettings = RenderSettings()

    /** Debug visualization settings state */
    val debugSettings = DebugSettings()

    // ========== Core Runtime Components ==========

    /** Current scene configuration */
    var currentConfig: com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration = initialConfiguration
        /**
         * Changed only by setConfiguration and by the copy-based setters below. A later
         * setConfiguration replaces any bounds, orbital or game config that those setters stored.
         */
        private set

    /** Game mode */
    var gameMode: GameMode? = null

    /** Game flow controller */
    var gameFlowController: GameFlowController? = null

    /** Motion controller (orbital, etc.) */
    var motionController: MotionController? = null

    /** Object renderer for dynamic game objects */
    var objectRenderer: ObjectRenderer? = null

    /** Logo billboard */
    val logoBillboard = LogoBillboard()

    /** Physics bounds (derived from scene configuration or set manually) */
    val currentPhysicsBounds: PhysicsBounds
        get() = currentConfig.physicsBounds ?: venue.defaultPhysicsBounds

    /**
     * Manually set physics bounds; bounds that are empty on any axis are ignored.
     * This overrides the scene configuration's bounds.
     */
    fun setPhysicsBounds(bounds: PhysicsBounds) {
        // Rejects a box whose min is not below its max on any axis, without signalling. For
        // example, minX = maxX = 1 is ignored and the previous bounds stay in force.
        if (bounds.minX >= bounds.maxX || bounds.minY >= bounds.maxY || bounds.minZ >= bounds.maxZ) {
            return
        }
        // Stored in currentConfig, so currentPhysicsBounds and exportConfigJson both see it.
        // handleOrbitDrag reads it only when it starts a new orbit.
        currentConfig = currentConfig.copy(physicsBounds = bounds)
    }

    /**
     * Current orbital motion controller (if initialized).
     */
    val orbitalController: OrbitalMotionController?
        get() = motionController as? OrbitalMotionController

    // ========== GLB Asset Path (from venue) ==========

    /** GLB asset path for the 3D model */
    val glbAssetPath: String get() = venue.modelAssetPath

    /** GLB initial scale */
    val glbScale: Float get() = venue.renderingConfig.scale

    /** GLB world offset */
    val glbOffset: Vec3 get() = venue.renderingConfig.offset

    /** GLB rotation Euler angles */
    val glbRotation: Vec3 get() = venue.renderingConfig.rotation

    /** GLB world offset along Y */
    val glbOffsetY: Float get() = venue.renderingConfig.offset.y

    /** GLB rotation around Y */
    val glbRotationY: Float get() = venue.renderingConfig.rotation.y

    // ========== Camera State ==========

    /** Free camera for interactive exploration */
    val camera = FreeCamera(
        currentConfig.cameraPosition,
        currentConfig.cameraYaw,
        currentConfig.cameraPitch,
        currentConfig.cameraFov * Math.PI.toFloat() / 180f
    )

    /** Currently active camera preset */
    var currentCameraPreset: CameraPreset? = null
        /**
         * Only setCameraPreset writes this. setConfiguration leaves it unchanged.
         */
        private set

    /** Stereo camera for anaglyph rendering */
    val stereoCamera = StereoFreeCamera(camera)

    /** Camera animation controller for smooth transitions */
    val animationController = AnimationController(camera)

    // ========== Control State ==========

    private var lookAnchorYaw: Float? = null
    /**
     * The look anchors hold the camera orientation at the first QUERY look drag. That orientation
     * is the centre of the allowed range, and while they are non-null the move and zoom methods do
     * nothing.
     */
    private var lookAnchorPitch: Float? = null
    /**
     * Non-null while a QUERY orbit is in progress. It also blocks move and zoom until
     * clearOrbitAnchor resets it.
     */
    private var orbitCenter: Vec3? = null
    /**
     * The spherical coordinates of the camera around orbitCenter. Yaw is measured in the XZ plane
     * from +X toward +Z, and pitch is the elevation from that plane.
     */
    private var orbitRadius = 0f
    private var orbitYaw = 0f
    private var orbitPitch = 0f
    /**
     * These are the orbit angles when the orbit started. They are the centre of the ±π/4 clamp.
     */
    private var orbitAnchorYaw = 0f
    private var orbitAnchorPitch = 0f
    /**
     * Starts at the largest float so camera movement is allowed before any motion has been seen.
     */
    private var timeSinceMotionStopped = Float.MAX_VALUE
    /**
     * Written only through updateFps.
     */
    var currentFps = 0f
        private set

    /** Use orbit drag in QUERY mode when true; otherwise limited look drag. */
    var useOrbitInQuery: Boolean = false

    /** FPS update callback */
    var onFpsUpdated: ((Float) -> Unit)? = null

    /**
     * Stores the value before notifying, so a callback that reads currentFps sees the new value.
     */
    fun updateFps(fps: Float) {
        currentFps = fps
        onFpsUpdated?.invoke(fps)
    }

    /** Anaglyph mode change callback */
    var onAnaglyphChanged: ((Boolean) -> Unit)? = null

    /** Remote override for game phase */
    var remotePhaseOverride: GamePhase? = null

    // ========== Initialization ==========

    init {
        // Property initializers and init blocks run in declaration order. renderSettings and
        // stereoCamera above are ready by now. The properties used here that are declared below
        // have no backing fields and only delegate to renderSettings.
        applyVenueRenderConfig()

        // Venue defaults are applied first, so the configuration's IPD and stereo choice take
        // precedence over them.
        currentConfig.ipd?.let { setIPD(it) }
        currentConfig.stereoAlgorithm?.let {
            // Any value other than "dubois" selects simple anaglyph. A null algorithm keeps the
            // current setting.
            useDuboisAnaglyph = (it == "dubois")
        }
    }

    // ========== Configuration Management ==========

    /**
     * Apply venue-level rendering configuration to render settings.
     */
    private fun applyVenueRenderConfig() {
        val rc = venue.renderingConfig
        // HDRI is switched on only when the venue names an HDRI asset path.
        renderSettings.applyFromVenueConfig(
            shadowsEnabled = rc.shadowsEnabled,
            shadowIntensity = rc.shadowIntensity,
            reflectionIntensity = rc.reflectionIntensity,
            aoEnabled = rc.aoEnabled,
            showSkybox = rc.showSkybox,
            useHdri = rc.hdriAssetPath != null,
            showLogo = rc.showLogo
        )
    }

    /**
     * Switch to a different scene configuration.
     */
    fun setConfiguration(configurationId: String, animate: Boolean = true): Boolean {
        // Returns false, changing nothing, when the venue has no configuration with this id.
        val newConfig = venue.getSceneConfiguration(configurationId) ?: return false
        return setConfiguration(newConfig, animate)
    }

    /**
     * Switch to a different scene configuration.
     */
    fun setConfiguration(
        configuration: com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration,
        animate: Boolean = true
    ): Boolean {
        // Replaced before anything else, so bounds, orbital or game config that were set by copy
        // on the old configuration are dropped.
        currentConfig = configuration

        // Convert SceneConfiguration to CameraState for animation
        val targetCameraState = CameraState(
            position = configuration.cameraPosition,
            yaw = configuration.cameraYaw,
            pitch = configuration.cameraPitch,
            fov = configuration.cameraFov
        )

        // Animate or instant camera transition
        if (animate) {
            // onTouchDrag ignores input while the animation runs, because it checks isAnimating.
            animationController.animateTo(targetCameraState, 0.6f)
        } else {
            // Snaps the camera to the target state at once through the same controller.
            animationController.setImmediate(targetCameraState)
        }

        // Apply stereo settings
        configuration.ipd?.let { setIPD(it) }
        // Only "dubois" turns on Dubois anaglyph, matching the init block.
        configuration.stereoAlgorithm?.let {
            useDuboisAnaglyph = (it == "dubois")
        }

        // Apply rendering overrides
        configuration.renderingOverrides?.let { overrides ->
            overrides.shadowsEnabled?.let { renderSettings.shadowsEnabled = it }
            overrides.shadowSoftness?.let {
                // The boolean override maps to the two-value ShadowQuality: true gives SOFT and
                // false gives HARD.
                renderSettings.shadowQuality = if (it) ShadowQuality.SOFT else ShadowQuality.HARD
            }
            // Each override is applied only when non-null. Fields the configuration leaves null
            // keep their current value, not the venue default.
            overrides.shadowIntensity?.let { renderSettings.shadowIntensity = it }
            overrides.reflectionsEnabled?.let { renderSettings.reflectionsEnabled = it }
            overrides.reflectionIntensity?.let { renderSettings.reflectionIntensity = it }
            overrides.aoEnabled?.let { renderSettings.aoEnabled = it }
            overrides.showSkybox?.let { renderSettings.showSkybox = it }
            overrides.showLogo?.let { renderSettings.showLogo = it }
            // A null meshPresetId here keeps the current preset. Calling
            // setMeshVisibilityPreset(null) directly clears it instead.
            overrides.meshPresetId?.let { presetId ->
                setMeshVisibilityPreset(presetId)
            }
        }

        // The object overload always reports success. Only the id overload can return false.
        return true
    }

    /**
     * Apply a mesh visibility preset by ID.
     * Sets active preset and its hidden mesh names in RenderSettings.
     */
    fun setMeshVisibilityPreset(presetId: String?) {
        // An unknown id still becomes the active preset id, but hides no meshes. A null id clears
        // both fields.
        val preset = presetId?.let { venue.meshVisibilityPresets[it] }
        renderSettings.activeMeshPresetId = presetId
        renderSettings.hiddenMeshNames = preset?.hiddenMeshNames ?: emptySet()
    }

    /**
     * Get available scene configurations for the current venue.
     */
    fun getSceneConfigurations(): List<com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration> {
        return venue.sceneConfigurations
    }

    /**
     * Set camera preset by ID.
     */
    fun setCameraPreset(presetId: String, animate: Boolean = true): Boolean {
        // Returns false, changing nothing, when the venue has no preset with this id.
        val preset = venue.getCameraPreset(presetId) ?: return false
        return setCameraPreset(preset, animate)
    }

    /**
     * Set camera preset (and optionally animate).
     */
    fun setCameraPreset(preset: CameraPreset, animate: Boolean = true): Boolean {
        // Recorded before the camera moves. currentConfig keeps its own camera fields, so a later
        // export does not include this preset's view.
        currentCameraPreset = preset

        // Animate or instant camera transition
        if (animate) {
            animationController.animateTo(preset, 0.6f)
        } else {
            animationController.setImmediate(preset)
        }

        // Always true once a preset object is given.
        return true
    }

    /**
     * Get available camera presets for the current venue.
     */
    fun getCameraPresets(): List<CameraPreset> {
        return venue.cameraPresets
    }

    // ========== Camera Control ==========

    /**
     * Check if camera movement is allowed based on motion state.
     */
    fun isCameraMovementAllowed(): Boolean {
        // With no motion controller there is nothing to wait for, so movement is always allowed.
        if (motionController == null) return true
        // Requires at least 1.0 of accumulated deltaTime since motion was last active. At 0.016
        // per frame that is about 63 frames.
        return timeSinceMotionStopped >= 1.0f
    }

    /**
     * Update camera lock timer.
     */
    fun updateCameraLockTimer(deltaTime: Float) {
        // Resets to zero on every frame with active motion, so the cooldown counts only from the
        // last active frame. update calls this after motionController.update, so it sees that
        // frame's state.
        if (motionController?.isMotionActive == true) {
            timeSinceMotionStopped = 0f
        } else {
            timeSinceMotionStopped += deltaTime
        }
    }

    /**
     * Clear look and orbit anchors.
     */
    fun clearOrbitAnchor() {
        // After clearing, the next QUERY drag re-anchors at the camera's current pose and the move
        // and zoom methods work again. The orbit radius and angles are recomputed then, so they
        // need no reset here.
        lookAnchorYaw = null
        lookAnchorPitch = null
        orbitCenter = null
    }

    /**
     * Handle touch drag for camera control.
     */
    fun onTouchDrag(deltaX: Float, deltaY: Float) {
        // Drags are dropped during the post-motion cooldown and during any camera animation.
        if (!isCameraMovementAllowed()) return
        if (animationController.isAnimating) return

        // Only the QUERY phase uses the range-limited handlers. Every other phase gets unlimited
        // free look.
        if (getGamePhase() == GamePhase.QUERY) {
            if (useOrbitInQuery) handleOrbitDrag(deltaX, deltaY) else handleFpsLookDrag(deltaX, deltaY)
            return
        }
        // deltaY is negated before it reaches look, matching handleFpsLookDrag.
        camera.look(deltaX, -deltaY)
    }

    private fun handleFpsLookDrag(dx: Float, dy: Float) {
        // The anchor is taken once, at the first drag, and stays until clearOrbitAnchor. Later
        // drags are all limited relative to that starting orientation.
        if (lookAnchorYaw == null) {
            lookAnchorYaw = camera.yaw
            lookAnchorPitch = camera.pitch
        }
        // The look is applied first and then trimmed by the clamps below, so any overshoot from
        // one drag is cut back.
        camera.look(dx, -dy)
        // π/4 is about 0.785 rad, giving a 90° yaw window centred on the anchor.
        val maxYawRange = (Math.PI / 4.0).toFloat()
        val maxPitchRange = (Math.PI / 4.0).toFloat()
        // Both anchors are non-null here, because they are assigned together above whenever
        // lookAnchorYaw was null.
        val anchorYaw = lookAnchorYaw!!
        val anchorPitch = lookAnchorPitch!!
        // For example, with an anchor pitch of 1.2 the upper pitch limit is min(1.985, 1.471) =
        // 1.471 rad.
        camera.yaw = camera.yaw.coerceIn(anchorYaw - maxYawRange, anchorYaw + maxYawRange)
        // Pitch stays 0.1 rad away from straight up/down
        camera.pitch = camera.pitch.coerceIn(
            (anchorPitch - maxPitchRange).coerceAtLeast((-Math.PI / 2.0 + 0.1).toFloat()),
            (anchorPitch + maxPitchRange).coerceAtMost((Math.PI / 2.0 - 0.1).toFloat())
        )
    }

    private fun handleOrbitDrag(dx: Float, dy: Float) {
        if (orbitCenter == null) {
            // The orbit pivots around the centre of the current physics bounds. For bounds x
            // −2..2, y 0..2, z −1..3 the centre is (0, 1, 1).
            val b = currentPhysicsBounds
            orbitCenter = Vec3(
                (b.minX + b.maxX) / 2f,
                (b.minY + b.maxY) / 2f,
                (b.minZ + b.maxZ) / 2f
            )
            val toCam = camera.position.minus(orbitCenter!!)
            orbitRadius = toCam.length()
            // atan2(z, x) gives the horizontal angle. The position formula below uses the same
            // convention, so with no drag the camera stays where it is.
            orbitYaw = atan2(toCam.z, toCam.x)
            // The clamp keeps rounding error from pushing the ratio just outside asin's [−1, 1]
            // domain.
            orbitPitch = asin((toCam.y / orbitRadius).coerceIn(-1f, 1f))
            orbitAnchorYaw = orbitYaw
            orbitAnchorPitch = orbitPitch
        }
        // A local copy lets the compiler treat the centre as non-null below.
        val center = orbitCenter ?: return
        // 0.005 rad per drag unit, so a 100-unit drag turns 0.5 rad. The minus signs make a
        // rightward or downward drag decrease yaw or pitch.
        val sensitivity = 0.005f
        orbitYaw -= dx * sensitivity
        orbitPitch -= dy * sensitivity
        val maxRange = (Math.PI / 4.0).toFloat()
        // The orbit may swing at most π/4 either side of its starting yaw and pitch.
        orbitYaw = orbitYaw.coerceIn(orbitAnchorYaw - maxRange, orbitAnchorYaw + maxRange)
        // Pitch stays 0.1 rad away from straight up/down
        orbitPitch = orbitPitch.coerceIn(
            (orbitAnchorPitch - maxRange).coerceAtLeast((-Math.PI / 2.0 + 0.1).toFloat()),
            (orbitAnchorPitch + maxRange).coerceAtMost((Math.PI / 2.0 - 0.1).toFloat())
        )
        val cosPitch = kotlin.math.cos(orbitPitch)
        // Spherical to Cartesian conversion. For example, with radius 5, pitch 0 and yaw 0 the
        // camera sits at centre + (5, 0, 0).
        camera.position = Vec3(
            center.x + orbitRadius * cosPitch * kotlin.math.cos(orbitYaw),
            center.y + orbitRadius * kotlin.math.sin(orbitPitch),
            center.z + orbitRadius * cosPitch * kotlin.math.sin(orbitYaw)
        )
        // The camera is aimed back at the centre. toTarget is the reverse of the orbit offset, so
        // the resulting pitch is −orbitPitch and the yaw is orbitYaw ± π.
        val toTarget = center.minus(camera.position)
        camera.yaw = atan2(toTarget.z, toTarget.x)
        camera.pitch = asin((toTarget.y / toTarget.length()).coerceIn(-1f, 1f))
    }

    /**
     * Handle two-finger pinch for zoom.
     */
    fun onPinchZoom(scaleFactor: Float) {
        if (!isCameraMovementAllowed()) return
        // Pinch is ignored while either QUERY anchor is held, like moveCamera and the zoom steps.
        if (lookAnchorYaw != null) return
        if (orbitCenter != null) return
        // (scaleFactor − 1) × 2 is passed as the forward amount with a deltaTime of 1. A scale of
        // 1.1 gives 0.2, and a scale below 1 gives a negative (backward) amount.
        camera.move((scaleFactor - 1f) * 2f, 0f, 0f, 1f)
    }

    /**
     * Move camera.
     */
    fun moveCamera(forward: Float, strafe: Float, vertical: Float, deltaTime: Float) {
        // The same three guards as pinch and the zoom steps: the motion cooldown, the look anchor
        // and the orbit anchor.
        if (!isCameraMovementAllowed()) return
        if (lookAnchorYaw != null) return
        if (orbitCenter != null) return
        camera.move(forward, strafe, vertical, deltaTime)
    }

    /**
     * Zoom in one step.
     */
    fun zoomIn() {
        if (!isCameraMovementAllowed()) return
        if (lookAnchorYaw != null) return
        if (orbitCenter != null) return
        // A fixed step: 0.2 forward with a deltaTime of 0.1. zoomOut mirrors it with −0.2.
        camera.move(0.2f, 0f, 0f, 0.1f)
    }

    /**
     * Zoom out one step.
     */
    fun zoomOut() {
        if (!isCameraMovementAllowed()) return
        if (lookAnchorYaw != null) return
        if (orbitCenter != null) return
        camera.move(-0.2f, 0f, 0f, 0.1f)
    }

    // ========== Stereo / Anaglyph ==========
    fun getIPD(): Float = stereoCamera.eyeSeparation

    fun setIPD(ipd: Float) {
        // Clamped to 0.01..1, so a request of 2 becomes 1. renderSettings.ipd mirrors the clamped
        // value, not the raw request.
        stereoCamera.eyeSeparation = ipd.coerceIn(0.01f, 1f)
        renderSettings.ipd = stereoCamera.eyeSeparation
    }

    fun adjustIPD(delta: Float) {
        // Relative change. The clamp in setIPD keeps repeated adjustments in range.
        setIPD(stereoCamera.eyeSeparation + delta)
    }

    // ========== Orbital Motion ==========
    /**
     * Initialize orbital motion controller.
     */
    fun initializeOrbitalMotion(config: OrbitalConfig = OrbitalConfig()) {
        // Each call builds a new controller that replaces the previous one. Bounds are read once
        // here, and setPhysicsBounds later changes only currentConfig.
        val controller = OrbitalMotionController(config)
        controller.initialize(currentPhysicsBounds)
        // The basketball flow controller is linked to this controller only if it is already the
        // current gameFlowController. Setting the flow controller afterward leaves it without this
        // link.
        motionController = controller
        (gameFlowController as? BasketballGameFlowController)?.orbitalController = controller
    }

    /**
     * Update orbital configuration.
     */
    fun setOrbitalConfig(config: OrbitalConfig) {
        // Stored for export only. A running OrbitalMotionController keeps its own config, which
        // exportConfigJson prefers.
        currentConfig = currentConfig.copy(orbitalConfig = config)
    }

    /**
     * Update game configuration.
     */
    fun setGameConfig(config: GameConfig) {
        // A copy of the configuration, so setConfiguration later replaces it.
        currentConfig = currentConfig.copy(gameConfig = config)
    }

    /**
     * Fit physics bounds around the point the camera looks at.
     */
    fun fitBoundsToViewport(distance: Float? = null, fillPercent: Float = 0.6f) {
        val floorY = venue.renderingConfig.floorY

        val pitch = camera.pitch
        val yaw = camera.yaw
        val cosP = kotlin.math.cos(pitch)
        val sinP = kotlin.math.sin(pitch)
        val cosY = kotlin.math.cos(yaw)
        val sinY = kotlin.math.sin(yaw)
        // The view direction from yaw and pitch, using the same convention as the orbit code.
        val forward = Vec3(cosY * cosP, sinP, cosP * sinY)

        // An explicit distance wins. Otherwise, when looking down by more than 0.1 rad, the
        // distance is measured along the view ray to the floor.
        val lookDistance = distance ?: run {
            if (pitch < -0.1f) {
                val camHeight = camera.position.y - floorY
                val forwardY = -sinP
                // For example, a camera 1.6 above the floor at pitch −0.5 has forwardY 0.479,
                // giving 1.6 / 0.479 ≈ 3.34, which lies inside the 0.5..5 clamp.
                if (forwardY > 0.1f) {
                    (camHeight / forwardY).coerceIn(0.5f, 5.0f)
                } else {
                    // A ray this close to horizontal would reach the floor too far away, so a
                    // fixed 2.0 is used.
                    2.0f
                }
            } else {
                2.0f
            }
        }

        // Only the horizontal position of the looked-at point is used. The box always starts at
        // the floor.
        val centerX = camera.position.x + forward.x * lookDistance
        val centerZ = camera.position.z + forward.z * lookDistance

        val fovY = camera.fovY
        // The vertical extent of the view at that distance. With d = 2 and fovY = 1.047 rad (60°)
        // it is 2 · 2 · tan(0.524) ≈ 2.31.
        val visibleHeight = 2.0f * lookDistance * kotlin.math.tan(fovY / 2f)

        // With fillPercent 0.6 the example above gives 2.31 × 0.6 / 2 ≈ 0.69.
        val visibleRadius = visibleHeight * fillPercent / 2f

        val halfWidth = visibleRadius.coerceIn(0.3f, 3.0f)
        // The X and Z extents share halfWidth, giving a square footprint. The height is 1.2 ×
        // halfWidth, held to 0.5..2, so 0.69 gives a box about 0.83 tall.
        val halfHeight = halfWidth * 1.2f
        val clampedHeight = halfHeight.coerceIn(0.5f, 2.0f)

        // With halfWidth at least 0.3 and height at least 0.5, the box passes setPhysicsBounds'
        // empty-axis check.
        setPhysicsBounds(PhysicsBounds(
            minX = centerX - halfWidth,
            maxX = centerX + halfWidth,
            minY = floorY,
            maxY = floorY + clampedHeight,
            minZ = centerZ - halfWidth,
            maxZ = centerZ + halfWidth
        ))
    }

    // ========== Per-Frame Update ==========

    fun update(deltaTime: Float) {
        // Order matters: the camera animation advances first, then game flow, then motion. The
        // lock timer runs after motion so it reads this frame's isMotionActive.
        animationController.update(deltaTime)
        gameFlowController?.update(deltaTime)
        motionController?.update(deltaTime)
        updateCameraLockTimer(deltaTime)
        logoBillboard.update(deltaTime)
    }

    // ========== Game State Query ==========

    fun isGameActive(): Boolean = gameFlowController?.isActive == true

    /**
     * A live flow-controller phase takes precedence. The remote override applies only when there
     * is no controller or its phase is null, and IDLE is the last fallback.
     */
    fun getGamePhase(): GamePhase {
        gameFlowController?.currentPhase?.let { return it }
        return remotePhaseOverride ?: GamePhase.IDLE
    }

    // ========== Camera Convenience Methods ==========

    fun setCameraPosition(position: Vec3, yaw: Float, pitch: Float, fov: Float) {
        // Sets the camera directly, without animation and without the movement cooldown.
        camera.position = position
        camera.yaw = yaw
        camera.pitch = pitch
        // fov is given in degrees. The camera takes radians, while currentConfig keeps degrees, so
        // an export restores the same value.
        camera.fovY = fov * Math.PI.toFloat() / 180f

        currentConfig = currentConfig.copy(
            cameraPosition = position,
            cameraYaw = yaw,
            cameraPitch = pitch,
            cameraFov = fov
        )
    }

    /**
     * The default argument is read from currentConfig at each call.
     */
    fun exportConfigJson(gameConfig: GameConfig? = currentConfig.gameConfig): String {
        // Rebuilt from the live renderSettings with every field filled in, so an exported file
        // restores all render settings rather than just the ones the configuration overrode.
        val renderingOverrides = RenderingOverrides(
            shadowsEnabled = renderSettings.shadowsEnabled,
            shadowSoftness = (renderSettings.shadowQuality == ShadowQuality.SOFT),
            shadowIntensity = renderSettings.shadowIntensity,
            reflectionsEnabled = renderSettings.reflectionsEnabled,
            reflectionIntensity = renderSettings.reflectionIntensity,
            aoEnabled = renderSettings.aoEnabled,
            showSkybox = renderSettings.showSkybox,
            showLogo = renderSettings.showLogo,
            meshPresetId = renderSettings.activeMeshPresetId
        )

        // The camera fields come from currentConfig, not the live camera. Only setCameraPosition
        // or setConfiguration update them. The orbital config is taken from the running controller
        // when there is one.
        val exportConfig = currentConfig.copy(
            gameConfig = gameConfig,
            orbitalConfig = orbitalController?.config ?: currentConfig.orbitalConfig,
            ipd = getIPD(),
            stereoAlgorithm = if (useDuboisAnaglyph) "dubois" else "simple",
            renderingOverrides = renderingOverrides
        )

        return com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfigSerializer.serialize(exportConfig)
    }

    fun importConfigJson(jsonString: String): Result<SceneConfiguration> {
        // Only parses and validates. Nothing is applied until the caller passes the success value
        // to applyImportedConfig.
        return SceneConfigSerializer.deserializeAndValidate(jsonString)
    }

    fun applyImportedConfig(config: com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration) {
        // A venue mismatch throws IllegalArgumentException before any session state changes.
        require(config.venueId == venue.id) {
            "Configuration is for venue '${config.venueId}' but current session is '${venue.id}'"
        }
        // Applied without animation, so the camera jumps straight to the imported view.
        setConfiguration(config, animate = false)
    }

    fun getCameraPosition(): Vec3 = camera.position

    // ========== Rendering Settings ==========

    var isAnaglyphMode: Boolean
        get() = renderSettings.stereoEnabled
        set(value) { renderSettings.stereoEnabled = value }

    /**
     * The setter maps the boolean onto RenderSettings.stereoAlgorithm, and the getter reads
     * RenderSettings' own useDuboisAnaglyph flag.
     */
    var useDuboisAnaglyph: Boolean
        get() = renderSettings.useDuboisAnaglyph
        set(value) {
            renderSettings.stereoAlgorithm = if (value)
                StereoAlgorithm.ANAGLYPH_DUBOIS
            else
                StereoAlgorithm.ANAGLYPH_SIMPLE
        }

    /**
     * These properties hold no state of their own. Each reads and writes renderSettings, which
     * exportConfigJson serializes.
     */
    var isShadowsEnabled: Boolean
        get() = renderSettings.shadowsEnabled
        set(value) { renderSettings.shadowsEnabled = value }

    var shadowSoftness: Int
        get() = renderSettings.shadowSoftness
        set(value) {
            // Any positive value selects SOFT and zero or below selects HARD. The getter returns
            // renderSettings' own softness value.
            renderSettings.shadowQuality = if (value > 0) ShadowQuality.SOFT else ShadowQuality.HARD
        }

    var shadowIntensity: Float
        get() = renderSettings.shadowIntensity
        set(value) { renderSettings.shadowIntensity = value }

    var reflectionIntensity: Float
        get() = renderSettings.reflectionIntensity
        set(value) { renderSettings.reflectionIntensity = value }

    var isReflectionsEnabled: Boolean
        get() = renderSettings.reflectionsEnabled
        set(value) { renderSettings.reflectionsEnabled = value }

    var isContactAOEnabled: Boolean
        get() = renderSettings.aoEnabled
        set(value) { renderSettings.aoEnabled = value }

    /**
     * Starts from whether the venue names an HDRI asset, as set in applyVenueRenderConfig.
     */
    var useHdriSkybox: Boolean
        get() = renderSettings.useHdriSkybox
        set(value) { renderSettings.useHdriSkybox = value }

    var showSkybox: Boolean
        get() = renderSettings.showSkybox
        set(value) { renderSettings.showSkybox = value }

    var showLogo: Boolean
        get() = renderSettings.showLogo
        set(value) { renderSettings.showLogo = value }

    // ========== Debug Settings ==========

    var showPhysicsBounds: Boolean
        get() = debugSettings.showPhysicsBounds
        set(value) { debugSettings.showPhysicsBounds = value }
}
