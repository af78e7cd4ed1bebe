/*
 * Mirrors a TrainingSession's camera, physics bounds, game timing, rendering, mesh preset, stereo
 * and dialog settings as Compose snapshot state, so the editor UI recomposes when any of them
 * changes. Each value is read from the session when the object is built. Most update methods clamp
 * their input, write the mirror and then push the value to the session at once. syncFromSession
 * pulls everything back after an import or reset. Mode-specific editing goes to a
 * BouncingEditorState or OrbitalEditorState chosen from the session's sport id, which
 * buildGameConfig and importConfig consult.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor

import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf

import com.dalvirel.activityframework.tool.mot3d.modes.basketball.OrbitalEditorState
import com.dalvirel.activityframework.tool.mot3d.modes.bouncing_balls.BouncingEditorState
import com.dalvirel.activityframework.tool.mot3d.platform.GameModeEditorState
import com.dalvirel.activityframework.tool.mot3d.scene.sport.MeshVisibilityPreset
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.GameConfig
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Observable state container for the level editor.
 * Wraps TrainingSession and exposes mutable state properties
 * that Compose UI can observe.
 *
 * For sport-specific state, use [orbitalState] to access orbital-specific editing.
 */
class EditorState(private val session: TrainingSession) {

    /**
     * Mode-specific state instance depending on the current mode.
     */
    val modeState: GameModeEditorState = if (session.gameMode?.sportId == "bouncing_balls") {
        // The mode is chosen once, at construction. Any sportId other than "bouncing_balls",
        // including a null gameMode, gives OrbitalEditorState, so later mode changes in the
        // session do not swap this instance.
        BouncingEditorState(session)
    } else {
        OrbitalEditorState(session)
    }

    // ── Orbital-specific state ──
    val orbitalState: OrbitalEditorState?
        get() = modeState as? OrbitalEditorState

    // ── Bouncing-specific state ──
    val bouncingState: BouncingEditorState?
        get() = modeState as? BouncingEditorState

    // ── Primitive backing state ──
    private val cameraPosXState = mutableFloatStateOf(session.currentConfig.cameraPosition.x)
    /**
     * The camera mirrors are seeded from the saved config, not from session.camera. After free
     * navigation they hold the config's values until updateCameraFov or syncFromSession overwrites
     * them.
     */
    private val cameraPosYState = mutableFloatStateOf(session.currentConfig.cameraPosition.y)
    private val cameraPosZState = mutableFloatStateOf(session.currentConfig.cameraPosition.z)
    private val cameraYawState = mutableFloatStateOf(session.currentConfig.cameraYaw)
    private val cameraPitchState = mutableFloatStateOf(session.currentConfig.cameraPitch)
    private val cameraFovState = mutableFloatStateOf(session.currentConfig.cameraFov)

    /**
     * Setters are private, so the UI can only read these values. Every write goes through a method
     * of this class, and those methods decide whether the session is told.
     */
    var cameraPosX: Float
        get() = cameraPosXState.floatValue
        private set(value) { cameraPosXState.floatValue = value }
    var cameraPosY: Float
        get() = cameraPosYState.floatValue
        private set(value) { cameraPosYState.floatValue = value }
    var cameraPosZ: Float
        get() = cameraPosZState.floatValue
        private set(value) { cameraPosZState.floatValue = value }
    var cameraYaw: Float
        get() = cameraYawState.floatValue
        private set(value) { cameraYawState.floatValue = value }
    var cameraPitch: Float
        get() = cameraPitchState.floatValue
        private set(value) { cameraPitchState.floatValue = value }
    var cameraFov: Float
        get() = cameraFovState.floatValue
        private set(value) { cameraFovState.floatValue = value }

    /**
     * Update camera field of view with clamping to reasonable range.
     */
    fun updateCameraFov(fov: Float) {
        // FOV is clamped to 30–120, so 150 becomes 120. The stored position, yaw and pitch are
        // first refreshed from the live camera, and updateCamera sends them with the new FOV.
        val cam = session.camera
        cameraPosX = cam.position.x
        cameraPosY = cam.position.y
        cameraPosZ = cam.position.z
        cameraYaw = cam.yaw
        cameraPitch = cam.pitch
        cameraFov = fov.coerceIn(30f, 120f)
        updateCamera()
    }

    /**
     * The session receives all four camera values in one call. The position, yaw and pitch fields
     * change in syncFromSession and updateCameraFov, never through moveCamera or lookCamera.
     */
    private fun updateCamera() {
        session.setCameraPosition(
            Vec3(cameraPosX, cameraPosY, cameraPosZ),
            cameraYaw,
            cameraPitch,
            cameraFov
        )
    }

    // ── Debug settings ──
    // Start with physics bounds debug visualization OFF by default
    private val showPhysicsBoundsState = mutableStateOf(false)
    var showPhysicsBounds: Boolean
        get() = showPhysicsBoundsState.value
        private set(value) { showPhysicsBoundsState.value = value }

    /**
     * Initializers and init blocks run in declaration order, so this block runs after the camera
     * and debug mirrors exist and before the bounds mirrors below. Forcing the session flag off
     * keeps it equal to the mirror's initial false.
     */
    init {
        // Ensure session debug settings are also off at startup
        session.debugSettings.showPhysicsBounds = false
    }

    // ── Physics bounds ──
    private val boundsMinXState = mutableFloatStateOf(session.currentPhysicsBounds.minX)
    /**
     * Bounds mirrors start from the session's current bounds, not from the saved config, so they
     * match what the session is already using.
     */
    private val boundsMaxXState = mutableFloatStateOf(session.currentPhysicsBounds.maxX)
    private val boundsMinYState = mutableFloatStateOf(session.currentPhysicsBounds.minY)
    private val boundsMaxYState = mutableFloatStateOf(session.currentPhysicsBounds.maxY)
    private val boundsMinZState = mutableFloatStateOf(session.currentPhysicsBounds.minZ)
    private val boundsMaxZState = mutableFloatStateOf(session.currentPhysicsBounds.maxZ)

    var boundsMinX: Float
        get() = boundsMinXState.floatValue
        private set(value) { boundsMinXState.floatValue = value }
    var boundsMaxX: Float
        get() = boundsMaxXState.floatValue
        private set(value) { boundsMaxXState.floatValue = value }
    var boundsMinY: Float
        get() = boundsMinYState.floatValue
        private set(value) { boundsMinYState.floatValue = value }
    var boundsMaxY: Float
        get() = boundsMaxYState.floatValue
        private set(value) { boundsMaxYState.floatValue = value }
    var boundsMinZ: Float
        get() = boundsMinZState.floatValue
        private set(value) { boundsMinZState.floatValue = value }
    var boundsMaxZ: Float
        get() = boundsMaxZState.floatValue
        private set(value) { boundsMaxZState.floatValue = value }

    /**
     * Toggle physics bounds visualization.
     */
    fun togglePhysicsBounds() {
        // The mirror is flipped first and its new value is copied to the session, so the two flags
        // stay equal whichever one the UI reads.
        showPhysicsBounds = !showPhysicsBounds
        session.debugSettings.showPhysicsBounds = showPhysicsBounds
    }

    /**
     * Each single-axis setter stores one value and then calls updatePhysicsBounds. That call
     * rebuilds the whole box from all six mirrors, so the session always receives a complete
     * PhysicsBounds and not a partial update.
     */
    fun updateBoundsMinX(value: Float) {
        boundsMinX = value
        updatePhysicsBounds()
    }

    fun updateBoundsMaxX(value: Float) {
        boundsMaxX = value
        updatePhysicsBounds()
    }

    /** The lower Y bound is kept at or above the venue floor. */
    fun updateBoundsMinY(value: Float) {
        // Example: with floorY 0 and an input of -1.5, the stored and sent minY is 0. The other
        // five bounds pass through as given.
        boundsMinY = value.coerceAtLeast(session.venue.renderingConfig.floorY)
        updatePhysicsBounds()
    }

    fun updateBoundsMaxY(value: Float) {
        boundsMaxY = value
        updatePhysicsBounds()
    }

    fun updateBoundsMinZ(value: Float) {
        boundsMinZ = value
        updatePhysicsBounds()
    }

    fun updateBoundsMaxZ(value: Float) {
        boundsMaxZ = value
        updatePhysicsBounds()
    }

    private fun updatePhysicsBounds() {
        // The box is built from the current mirrors, so an edit to one axis resends the other five
        // unchanged.
        val newBounds = PhysicsBounds(
            minX = boundsMinX,
            maxX = boundsMaxX,
            minY = boundsMinY,
            maxY = boundsMaxY,
            minZ = boundsMinZ,
            maxZ = boundsMaxZ
        )
        session.setPhysicsBounds(newBounds)
    }

    fun fitBoundsToViewport() {
        // The session computes the new bounds itself. The mirrors are then re-read, because
        // without that step the sliders would keep showing the old box.
        session.fitBoundsToViewport()
        syncBoundsFromSession()
    }

    private fun syncBoundsFromSession() {
        val bounds = session.currentPhysicsBounds
        boundsMinX = bounds.minX
        boundsMaxX = bounds.maxX
        boundsMinY = bounds.minY
        boundsMaxY = bounds.maxY
        boundsMinZ = bounds.minZ
        boundsMaxZ = bounds.maxZ
    }

    val boundsStepSize: Float
        get() {
            // The step is 5% of the mean axis span, clamped to 0.02–0.2. With spans 10, 4 and 6
            // the mean is 6.67, giving 0.333, which is clamped to 0.2. With spans of 1 each the
            // step is 0.05. With spans of 0.3 each it would be 0.015, which is raised to 0.02.
            val rangeAvg = (boundsMaxX - boundsMinX + (boundsMaxY - boundsMinY) + (boundsMaxZ - boundsMinZ)) / 3f
            return (rangeAvg * 0.05f).coerceIn(0.02f, 0.2f)
        }

    // ── Game config ──
    private val gameEnabledState = mutableStateOf(session.currentConfig.gameConfig != null)
    /**
     * True only when the loaded config carries a GameConfig. The setter is private and only
     * syncFromSession changes it. exportConfig uses it to decide whether a GameConfig is exported
     * at all.
     */
    var gameEnabled: Boolean
        get() = gameEnabledState.value
        private set(value) { gameEnabledState.value = value }
    /**
     * These fallbacks (2.5, 6.0, 2.0, 0.16 and 20) apply when the config has no GameConfig.
     * syncFromSession repeats the same numbers, so both places must change together.
     */
    private val designationDurationState = mutableFloatStateOf(session.currentConfig.gameConfig?.designationDuration ?: 2.5f)
    private val trackingDurationState = mutableFloatStateOf(session.currentConfig.gameConfig?.trackingDuration ?: 6.0f)
    private val feedbackDurationState = mutableFloatStateOf(session.currentConfig.gameConfig?.feedbackDuration ?: 2.0f)
    private val baseSpeedState = mutableFloatStateOf(session.currentConfig.gameConfig?.baseSpeed ?: 0.16f)
    private val repsPerSetState = mutableIntStateOf(session.currentConfig.gameConfig?.repsPerSet ?: 20)
    /**
     * A null value means no camera has been captured for that phase. The value is passed into
     * GameConfig as it stands.
     */
    private val trackingCameraState = mutableStateOf<com.dalvirel.baseframework.model.mot3d.CameraState?>(session.currentConfig.gameConfig?.trackingCamera)
    private val queryCameraState = mutableStateOf<com.dalvirel.baseframework.model.mot3d.CameraState?>(session.currentConfig.gameConfig?.queryCamera)
    var designationDuration: Float
        get() = designationDurationState.floatValue
        private set(value) { designationDurationState.floatValue = value }
    var trackingDuration: Float
        get() = trackingDurationState.floatValue
        private set(value) { trackingDurationState.floatValue = value }
    var feedbackDuration: Float
        get() = feedbackDurationState.floatValue
        private set(value) { feedbackDurationState.floatValue = value }
    var baseSpeed: Float
        get() = baseSpeedState.floatValue
        private set(value) { baseSpeedState.floatValue = value }
    var repsPerSet: Int
        get() = repsPerSetState.intValue
        private set(value) { repsPerSetState.intValue = value }
    var trackingCamera: com.dalvirel.baseframework.model.mot3d.CameraState?
        get() = trackingCameraState.value
        private set(value) { trackingCameraState.value = value }
    var queryCamera: com.dalvirel.baseframework.model.mot3d.CameraState?
        get() = queryCameraState.value
        private set(value) { queryCameraState.value = value }

    /**
     * These methods only clamp and store locally, and the session is not told. For example,
     * designation 0.5 becomes 1, tracking 20 becomes 15 and reps 3 becomes 5. The values reach the
     * session only through buildGameConfig during exportConfig.
     */
    fun updateDesignationDuration(duration: Float) { designationDuration = duration.coerceIn(1f, 5f) }
    fun updateTrackingDuration(duration: Float) { trackingDuration = duration.coerceIn(3f, 15f) }
    fun updateFeedbackDuration(duration: Float) { feedbackDuration = duration.coerceIn(1f, 5f) }
    fun updateBaseSpeed(speed: Float) { baseSpeed = speed.coerceIn(0.01f, 5.0f) }
    fun updateRepsPerSet(reps: Int) { repsPerSet = reps.coerceIn(5, 50) }

    fun captureTrackingCamera() {
        val cam = session.camera
        // Takes a snapshot of the live camera. fovY is multiplied by 180/π, which turns radians
        // into degrees: 1.0472 becomes about 60.
        trackingCameraState.value = com.dalvirel.baseframework.model.mot3d.CameraState(
            position = cam.position.copy(),
            yaw = cam.yaw,
            pitch = cam.pitch,
            fov = cam.fovY * 180f / Math.PI.toFloat()
        )
    }

    fun clearTrackingCamera() { trackingCameraState.value = null }

    fun captureQueryCamera() {
        val cam = session.camera
        // Built the same way as the tracking snapshot, including the radian-to-degree conversion
        // of fovY.
        queryCameraState.value = com.dalvirel.baseframework.model.mot3d.CameraState(
            position = cam.position.copy(),
            yaw = cam.yaw,
            pitch = cam.pitch,
            fov = cam.fovY * 180f / Math.PI.toFloat()
        )
    }

    fun clearQueryCamera() { queryCameraState.value = null }

    fun goToCameraState(state: com.dalvirel.baseframework.model.mot3d.CameraState) {
        // Hands the target to the session's animation controller with 0.6 as the duration
        // argument. The camera mirrors in this class are not changed.
        session.animationController.animateTo(state, 0.6f)
    }

    fun buildGameConfig(): GameConfig {
        // The target count comes from the mode state. Orbital mode totals the targets of its built
        // orbital config, and bouncing mode uses its own count. The else branch gives 3 for any
        // other GameModeEditorState implementation.
        val totalTargets = when (val m = modeState) {
            is OrbitalEditorState -> m.buildOrbitalConfig().getTotalTargets()
            is BouncingEditorState -> m.targetCount
            else -> 3
        }
        return GameConfig(
            targetCount = totalTargets,
            designationDuration = designationDuration,
            trackingDuration = trackingDuration,
            feedbackDuration = feedbackDuration,
            baseSpeed = baseSpeed,
            repsPerSet = repsPerSet,
            trackingCamera = trackingCamera,
            queryCamera = queryCamera
        )
    }

    val meshVisibilityPresets: Map<String, MeshVisibilityPreset> get() = session.venue.meshVisibilityPresets

    fun moveCamera(forward: Float, strafe: Float, vertical: Float) {
        // The three axis inputs are passed to the camera together with a fixed 0.003 factor. The
        // camera mirrors here are not changed.
        session.camera.move(forward, strafe, vertical, 0.003f)
    }

    fun lookCamera(deltaYaw: Float, deltaPitch: Float) {
        // The pitch delta is negated before it reaches the camera, so the caller's sign convention
        // for vertical drag is the reverse of the camera's.
        session.camera.look(deltaYaw, -deltaPitch)
    }

    // ── Rendering settings ──
    private val shadowsEnabledState = mutableStateOf(session.isShadowsEnabled)
    var shadowsEnabled: Boolean
        get() = shadowsEnabledState.value
        private set(value) { shadowsEnabledState.value = value }

    /**
     * The session holds softness as an integer and the editor shows it as a switch. Any value
     * above 0 reads as on, and writing maps back to 1 or 0, so a level of 2 becomes 1 after the
     * next toggle.
     */
    private val shadowSoftnessState = mutableStateOf(session.shadowSoftness > 0)
    var shadowSoftness: Boolean
        get() = shadowSoftnessState.value
        private set(value) { shadowSoftnessState.value = value }

    private val shadowIntensityState = mutableFloatStateOf(session.shadowIntensity)
    var shadowIntensity: Float
        get() = shadowIntensityState.floatValue
        private set(value) { shadowIntensityState.floatValue = value }

    private val reflectionsEnabledState = mutableStateOf(session.isReflectionsEnabled)
    var reflectionsEnabled: Boolean
        get() = reflectionsEnabledState.value
        private set(value) { reflectionsEnabledState.value = value }

    private val reflectionIntensityState = mutableFloatStateOf(session.reflectionIntensity)
    var reflectionIntensity: Float
        get() = reflectionIntensityState.floatValue
        private set(value) { reflectionIntensityState.floatValue = value }

    private val aoEnabledState = mutableStateOf(session.isContactAOEnabled)
    var aoEnabled: Boolean
        get() = aoEnabledState.value
        private set(value) { aoEnabledState.value = value }

    private val showSkyboxState = mutableStateOf(session.showSkybox)
    var showSkybox: Boolean
        get() = showSkyboxState.value
        private set(value) { showSkyboxState.value = value }

    private val showLogoState = mutableStateOf(session.showLogo)
    var showLogo: Boolean
        get() = showLogoState.value
        private set(value) { showLogoState.value = value }

    fun updateShadowsEnabled(enabled: Boolean) {
        shadowsEnabled = enabled
        session.isShadowsEnabled = enabled
    }

    fun updateShadowSoftness(soft: Boolean) {
        shadowSoftness = soft
        session.shadowSoftness = if (soft) 1 else 0
    }

    fun updateShadowIntensity(intensity: Float) {
        // The clamped value, not the raw input, is sent to the session, so the mirror and the
        // session agree. For example, 1.4 becomes 1.
        shadowIntensity = intensity.coerceIn(0f, 1f)
        session.shadowIntensity = shadowIntensity
    }

    fun updateReflectionsEnabled(enabled: Boolean) {
        reflectionsEnabled = enabled
        session.isReflectionsEnabled = enabled
    }

    fun updateReflectionIntensity(intensity: Float) {
        reflectionIntensity = intensity.coerceIn(0f, 1f)
        session.reflectionIntensity = reflectionIntensity
    }

    fun updateAoEnabled(enabled: Boolean) {
        aoEnabled = enabled
        session.isContactAOEnabled = enabled
    }

    fun updateShowSkybox(show: Boolean) {
        showSkybox = show
        session.showSkybox = show
    }

    fun updateShowLogo(show: Boolean) {
        showLogo = show
        session.showLogo = show
    }

    // ── Mesh visibility ──
    private val activeMeshPresetIdState = mutableStateOf(session.renderSettings.activeMeshPresetId)
    var activeMeshPresetId: String?
        get() = activeMeshPresetIdState.value
        private set(value) { activeMeshPresetIdState.value = value }

    fun updateMeshVisibilityPreset(presetId: String?) {
        // The backing state is written directly, and null is passed to the session unchanged.
        activeMeshPresetIdState.value = presetId
        session.setMeshVisibilityPreset(presetId)
    }

    // ── Stereo settings ──
    private val stereoEnabledState = mutableStateOf(session.renderSettings.stereoEnabled)
    var stereoEnabled: Boolean
        get() = stereoEnabledState.value
        private set(value) { stereoEnabledState.value = value }

    /**
     * Seeded from config.ipd, which may be null. syncAnaglyphFromSession instead reads
     * session.getIPD().
     */
    private val ipdState = mutableStateOf<Float?>(session.currentConfig.ipd)
    var ipd: Float?
        get() = ipdState.value
        private set(value) { ipdState.value = value }

    /**
     * "dubois" is used when the config names no algorithm. On the session side the choice is only
     * a boolean, so any other string turns the Dubois anaglyph off.
     */
    private val stereoAlgorithmState = mutableStateOf(session.currentConfig.stereoAlgorithm ?: "dubois")
    var stereoAlgorithm: String
        get() = stereoAlgorithmState.value
        private set(value) { stereoAlgorithmState.value = value }

    /**
     * Refreshes only the stereo flag and the IPD. Other stereo state, such as the algorithm, is
     * left as it is.
     */
    fun syncAnaglyphFromSession() {
        stereoEnabled = session.renderSettings.stereoEnabled
        ipd = session.getIPD()
    }

    fun updateStereoEnabled(enabled: Boolean) {
        stereoEnabled = enabled
        session.renderSettings.stereoEnabled = enabled
    }

    fun updateIPD(value: Float) {
        // Example: an input of 0.5 is stored and sent as 0.2, and 0.001 becomes 0.01.
        ipd = value.coerceIn(0.01f, 0.2f)
        session.setIPD(value.coerceIn(0.01f, 0.2f))
    }

    fun updateStereoAlgorithm(algorithm: String) {
        stereoAlgorithm = algorithm
        session.useDuboisAnaglyph = algorithm == "dubois"
    }

    // ── Export dialog ──
    private val showExportDialogState = mutableStateOf(false)
    /**
     * Unlike most properties above, these setters are public, so dialog code can open or close the
     * dialog directly.
     */
    var showExportDialog: Boolean
        get() = showExportDialogState.value
        set(value) { showExportDialogState.value = value }

    private val exportedJsonState = mutableStateOf("")
    var exportedJson: String
        get() = exportedJsonState.value
        set(value) { exportedJsonState.value = value }

    fun exportConfig() {
        // With the game disabled, null is passed, so the session exports without a GameConfig. The
        // JSON is kept until dismissExportDialog empties it.
        val gameConfig = if (gameEnabled) buildGameConfig() else null
        exportedJson = session.exportConfigJson(gameConfig)
        showExportDialog = true
    }

    fun dismissExportDialog() {
        showExportDialog = false
        exportedJson = ""
    }

    // ── Import dialog ──
    private val showImportDialogState = mutableStateOf(false)
    var showImportDialog: Boolean
        get() = showImportDialogState.value
        set(value) { showImportDialogState.value = value }

    private val importErrorState = mutableStateOf<String?>(null)
    var importError: String?
        get() = importErrorState.value
        set(value) { importErrorState.value = value }

    /**
     * Any error from an earlier attempt is cleared, so a reopened dialog starts without a message.
     */
    fun showImportDialog() {
        showImportDialog = true
        importError = null
    }

    fun dismissImportDialog() {
        showImportDialog = false
        importError = null
    }

    fun importConfig(jsonString: String) {
        // importConfigJson returns a Result. A failure stores the exception message, or a generic
        // text when the message is null, and leaves the dialog open.
        val result = session.importConfigJson(jsonString)
        result.fold(
            onSuccess = { config ->
                if (config.venueId != session.venue.id) {
                    importError = "Configuration is for venue '${config.venueId}' but current session is '${session.venue.id}'"
                } else {
                    // The order matters: apply first, then sync, so the mirrors read the imported
                    // values and not the old ones. Orbital setup runs next, and the dialog closes
                    // only on success.
                    session.applyImportedConfig(config)
                    syncFromSession()
                    orbitalState?.initializeOrbital()
                    dismissImportDialog()
                }
            },
            onFailure = { e -> importError = e.message ?: "Unknown import error" }
        )
    }

    /** Sync editor state from session config (after import). */
    fun syncFromSession() {
        val config = session.currentConfig
        cameraPosX = config.cameraPosition.x
        cameraPosY = config.cameraPosition.y
        cameraPosZ = config.cameraPosition.z
        cameraYaw = config.cameraYaw
        cameraPitch = config.cameraPitch
        cameraFov = config.cameraFov
        syncBoundsFromSession()
        // This flag is read from the session's debug settings, not from the config, so importing
        // does not by itself turn the bounds overlay on.
        showPhysicsBounds = session.debugSettings.showPhysicsBounds
        gameEnabled = config.gameConfig != null
        designationDuration = config.gameConfig?.designationDuration ?: 2.5f
        trackingDuration = config.gameConfig?.trackingDuration ?: 6.0f
        feedbackDuration = config.gameConfig?.feedbackDuration ?: 2.0f
        baseSpeed = config.gameConfig?.baseSpeed ?: 0.16f
        repsPerSet = config.gameConfig?.repsPerSet ?: 20
        // The capture and clear methods write these backing states directly, and here the private
        // setters are used. Both paths reach the same state.
        trackingCamera = config.gameConfig?.trackingCamera
        queryCamera = config.gameConfig?.queryCamera
        shadowsEnabled = session.isShadowsEnabled
        shadowSoftness = session.shadowSoftness > 0
        shadowIntensity = session.shadowIntensity
        reflectionsEnabled = session.isReflectionsEnabled
        reflectionIntensity = session.reflectionIntensity
        aoEnabled = session.isContactAOEnabled
        showSkybox = session.showSkybox
        showLogo = session.showLogo
        // The IPD comes from config.ipd here, whereas syncAnaglyphFromSession uses
        // session.getIPD(), so the two sync paths can differ.
        activeMeshPresetId = session.renderSettings.activeMeshPresetId
        stereoEnabled = session.renderSettings.stereoEnabled
        ipd = config.ipd
        stereoAlgorithm = config.stereoAlgorithm ?: "dubois"

        // Sync sport-specific editor states
        orbitalState?.syncFromSession()
        // modeState is exactly one of the two types, so only one of these two calls does anything.
        bouncingState?.syncFromSession()
    }

    fun reset() {
        // Reset only reloads from the session and writes nothing back. Settings already pushed to
        // the session stay, but local game timing edits and captured cameras revert to the
        // config's values.
        syncFromSession()
    }

    /** Initializes the orbital editor state, if the current mode has one. */
    fun initializeOrbital() {
        // Does nothing when the mode state is bouncing.
        orbitalState?.initializeOrbital()
    }
}
