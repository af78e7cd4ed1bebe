/*
 * Keeps Compose-observable copies of a training session's camera, stereo, shadow, reflection,
 * display and physics-bounds settings so edit controls can show and change them. Each field starts
 * from the session's values when the object is built. Most setters are private, so changes go
 * through the update and adjust methods, which store the value (sometimes clamped) and write it to
 * the session right away. Camera and bounds edits rebuild the whole pose or PhysicsBounds from all
 * six fields on every change. Import and bounds fitting change the session first, then pull the
 * values back through syncFromConfig or syncBoundsFromSession.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession
import com.dalvirel.baseframework.model.mot3d.PhysicsBounds
import com.dalvirel.baseframework.model.mot3d.Vec3

/**
 * Manages edit-mode UI state.
 *
 * - Edit mode toggled via [editModeEnabled]
 * - All updateXxx() calls push changes to the session immediately for real-time view updates
 * - [syncFromConfig] resyncs the UI state from the session's current configuration
 */
class EditModeUiState(private val session: TrainingSession) {

    // ==================== STATE FIELDS (Compose State) ====================

    // Edit mode toggle
    var editModeEnabled by mutableStateOf(false)

    // Camera state
    var cameraPosX by mutableFloatStateOf(session.currentConfig.cameraPosition.x)
        /**
         * The private setters mean the camera fields change only through the update methods, which
         * also push the new pose to the session.
         */
        private set
    var cameraPosY by mutableFloatStateOf(session.currentConfig.cameraPosition.y)
        private set
    var cameraPosZ by mutableFloatStateOf(session.currentConfig.cameraPosition.z)
        private set
    var cameraYaw   by mutableFloatStateOf(session.currentConfig.cameraYaw)
        private set
    var cameraPitch by mutableFloatStateOf(session.currentConfig.cameraPitch)
        private set
    var cameraFov   by mutableFloatStateOf(session.currentConfig.cameraFov)
        private set

    // Rendering / stereo
    var stereoEnabled      by mutableStateOf(session.renderSettings.stereoEnabled)
        private set
    var ipd                by mutableStateOf<Float?>(session.currentConfig.ipd)
        private set
    /**
     * When the config has no algorithm the UI shows "dubois"; syncFromConfig uses the same
     * fallback.
     */
    var stereoAlgorithm    by mutableStateOf(session.currentConfig.stereoAlgorithm ?: "dubois")
        private set

    // Shadow state
    var shadowsEnabled     by mutableStateOf(session.isShadowsEnabled)
        private set
    /**
     * The session keeps softness as an Int, and any positive value shows as soft.
     * updateShadowSoftness writes back only 1 or 0, so a session value of 3 shows as on and
     * becomes 1 once toggled.
     */
    var shadowSoftness     by mutableStateOf(session.shadowSoftness > 0)
        private set
    var shadowIntensity    by mutableFloatStateOf(session.shadowIntensity)
        private set

    // Reflection / AO
    var reflectionsEnabled   by mutableStateOf(session.isReflectionsEnabled)
        private set
    var reflectionIntensity  by mutableFloatStateOf(session.reflectionIntensity)
        private set
    var aoEnabled            by mutableStateOf(session.isContactAOEnabled)
        private set

    // Display
    var showSkybox by mutableStateOf(session.showSkybox)
        private set
    var showLogo   by mutableStateOf(session.showLogo)
        private set

    // Export / Import
    var showExportDialog by mutableStateOf(false)
    /**
     * This holds the text of the last export while the dialog is open and is emptied when the
     * dialog is dismissed.
     */
    var exportedJson     by mutableStateOf("")
    var showImportDialog by mutableStateOf(false)
    /**
     * A null value means there is no error to show. It is cleared whenever the import dialog is
     * opened or dismissed.
     */
    var importError      by mutableStateOf<String?>(null)

    // Physics bounds
    var boundsMinX by mutableFloatStateOf(session.currentPhysicsBounds.minX)
        private set
    var boundsMaxX by mutableFloatStateOf(session.currentPhysicsBounds.maxX)
        private set
    var boundsMinY by mutableFloatStateOf(session.currentPhysicsBounds.minY)
        private set
    var boundsMaxY by mutableFloatStateOf(session.currentPhysicsBounds.maxY)
        private set
    var boundsMinZ by mutableFloatStateOf(session.currentPhysicsBounds.minZ)
        private set
    var boundsMaxZ by mutableFloatStateOf(session.currentPhysicsBounds.maxZ)
        private set

    // ==================== STATE UPDATE FUNCTIONS ====================

    // Camera
    fun updateCameraPosX(x: Float)   { cameraPosX   = x; updateCamera() }
    fun updateCameraPosY(y: Float)   { cameraPosY   = y; updateCamera() }
    fun updateCameraPosZ(z: Float)   { cameraPosZ   = z; updateCamera() }
    fun updateCameraYaw(yaw: Float)  { cameraYaw    = yaw; updateCamera() }
    fun updateCameraPitch(pitch: Float) { cameraPitch = pitch; updateCamera() }
    /**
     * Only the field of view is clamped, to 30..120, so an input of 150 is stored and sent as 120.
     */
    fun updateCameraFov(fov: Float)  { cameraFov    = fov.coerceIn(30f, 120f); updateCamera() }

    /**
     * All six fields are set before one updateCamera call, so the session gets a single complete
     * pose instead of six partial ones. The preset's fov is used as given.
     */
    fun applyCameraPreset(preset: CameraPreset) {
        cameraPosX   = preset.position.x
        cameraPosY   = preset.position.y
        cameraPosZ   = preset.position.z
        cameraYaw    = preset.yaw
        cameraPitch  = preset.pitch
        cameraFov    = preset.fov
        updateCamera()
    }

    /**
     * The whole pose is built from the current field values, so each single-axis update must store
     * its field before calling this.
     */
    private fun updateCamera() {
        session.setCameraPosition(
            Vec3(cameraPosX, cameraPosY, cameraPosZ),
            cameraYaw,
            cameraPitch,
            cameraFov
        )
    }

    // Bounds
    fun updateBoundsMinX(value: Float) { boundsMinX = value; updatePhysicsBounds() }
    fun updateBoundsMaxX(value: Float) { boundsMaxX = value; updatePhysicsBounds() }
    fun updateBoundsMinY(value: Float) {
        // minY cannot go below the venue floor. With floorY 0, an input of -0.5 is stored as 0.
        boundsMinY = value.coerceAtLeast(session.venue.renderingConfig.floorY)
        updatePhysicsBounds()
    }
    fun updateBoundsMaxY(value: Float) { boundsMaxY = value; updatePhysicsBounds() }
    fun updateBoundsMinZ(value: Float) { boundsMinZ = value; updatePhysicsBounds() }
    fun updateBoundsMaxZ(value: Float) { boundsMaxZ = value; updatePhysicsBounds() }

    /**
     * A new PhysicsBounds is built from all six fields on each call, not just the axis that
     * changed.
     */
    private fun updatePhysicsBounds() {
        session.setPhysicsBounds(PhysicsBounds(
            minX = boundsMinX, maxX = boundsMaxX,
            minY = boundsMinY, maxY = boundsMaxY,
            minZ = boundsMinZ, maxZ = boundsMaxZ
        ))
    }

    /**
     * The session works out the new bounds itself. Without the sync, the fields would show the old
     * bounds, and the next single-axis update would send them back to the session.
     */
    fun fitBoundsToViewport() {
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

    /** Step size for bounds adjustment buttons. */
    val boundsStepSize: Float get() {
        val rangeX = boundsMaxX - boundsMinX
        val rangeY = boundsMaxY - boundsMinY
        val rangeZ = boundsMaxZ - boundsMinZ
        return ((rangeX + rangeY + rangeZ) / 3f * 0.05f).coerceIn(0.02f, 0.2f)
    }

    /**
     * The adjust methods go through the matching update method, so the same clamping (the floor
     * limit on minY) applies to button steps.
     */
    fun adjustBoundsMinX(delta: Float) { updateBoundsMinX(boundsMinX + delta) }
    fun adjustBoundsMaxX(delta: Float) { updateBoundsMaxX(boundsMaxX + delta) }
    fun adjustBoundsMinY(delta: Float) { updateBoundsMinY(boundsMinY + delta) }
    fun adjustBoundsMaxY(delta: Float) { updateBoundsMaxY(boundsMaxY + delta) }
    fun adjustBoundsMinZ(delta: Float) { updateBoundsMinZ(boundsMinZ + delta) }
    fun adjustBoundsMaxZ(delta: Float) { updateBoundsMaxZ(boundsMaxZ + delta) }

    // Rendering
    fun toggleStereo() {
        // The new value is written straight into the session's renderSettings.
        stereoEnabled = !stereoEnabled
        session.renderSettings.stereoEnabled = stereoEnabled
    }
    fun updateIPD(value: Float?) {
        // A null input clears the field without calling setIPD, so the session keeps its last IPD.
        // Non-null values are clamped, so 0.3 becomes 0.2.
        ipd = value?.coerceIn(0.01f, 0.2f)
        ipd?.let { session.setIPD(it) }
    }
    fun updateStereoAlgorithm(algorithm: String) {
        stereoAlgorithm = algorithm
        // The session only gets a Dubois on/off flag, so any name other than "dubois" turns it
        // off.
        session.useDuboisAnaglyph = algorithm == "dubois"
    }

    fun updateShadowsEnabled(enabled: Boolean)  { shadowsEnabled    = enabled;  session.isShadowsEnabled = enabled }
    fun updateShadowSoftness(soft: Boolean)      { shadowSoftness    = soft;     session.shadowSoftness = if (soft) 1 else 0 }
    /**
     * The clamped value is stored first and then sent, so the session never gets an intensity
     * outside 0..1.
     */
    fun updateShadowIntensity(intensity: Float)  { shadowIntensity   = intensity.coerceIn(0f, 1f); session.shadowIntensity = shadowIntensity }
    fun updateReflectionsEnabled(enabled: Boolean) { reflectionsEnabled = enabled; session.isReflectionsEnabled = enabled }
    fun updateReflectionIntensity(intensity: Float) { reflectionIntensity = intensity.coerceIn(0f, 1f); session.reflectionIntensity = reflectionIntensity }
    fun updateAoEnabled(enabled: Boolean)        { aoEnabled         = enabled;  session.isContactAOEnabled = enabled }
    fun updateShowSkybox(show: Boolean)          { showSkybox        = show;     session.showSkybox = show }
    fun updateShowLogo(show: Boolean)            { showLogo          = show;     session.showLogo   = show }

    // Export
    fun exportConfig() {
        // The JSON is stored before the dialog flag is set, so the dialog has its text as soon as
        // it opens.
        exportedJson     = session.exportConfigJson()
        showExportDialog = true
    }
    fun dismissExportDialog() {
        showExportDialog = false
        exportedJson     = ""
    }

    // Import
    fun showImportDialog()    { showImportDialog = true; importError = null }
    fun dismissImportDialog() { showImportDialog = false; importError = null }

    /**
     * importConfigJson returns a Result. A parsed config is applied only when its venueId matches
     * the current venue. On a mismatch the session is left unchanged and the dialog stays open
     * with the error. On a parse failure the exception message is shown, or a fixed text if there
     * is none.
     */
    fun importConfig(jsonString: String) {
        session.importConfigJson(jsonString)
            .onSuccess { imported ->
                if (imported.venueId == session.venue.id) {
                    session.applyImportedConfig(imported)
                    // The sync runs after applying the config so the fields show the imported
                    // values. Dismissing the dialog also clears any earlier error.
                    syncFromConfig()
                    dismissImportDialog()
                } else {
                    importError = "Configuration is for venue '${imported.venueId}' but current session is '${session.venue.id}'"
                }
            }
            .onFailure { e ->
                importError = e.message ?: "Unknown import error"
            }
    }

    /** Sync all state fields from the session's current configuration. */
    fun syncFromConfig() {
        // Camera, IPD and algorithm come from currentConfig, while the shadow, reflection and
        // display values are read from session properties. stereoEnabled is not re-read here.
        val cfg = session.currentConfig

        // Camera
        cameraPosX  = cfg.cameraPosition.x
        cameraPosY  = cfg.cameraPosition.y
        cameraPosZ  = cfg.cameraPosition.z
        cameraYaw   = cfg.cameraYaw
        cameraPitch = cfg.cameraPitch
        cameraFov   = cfg.cameraFov

        // Rendering
        ipd             = cfg.ipd
        stereoAlgorithm = cfg.stereoAlgorithm ?: "dubois"

        // Shadows
        shadowsEnabled    = session.isShadowsEnabled
        shadowSoftness    = session.shadowSoftness > 0
        shadowIntensity   = session.shadowIntensity

        // Reflections / AO
        reflectionsEnabled  = session.isReflectionsEnabled
        reflectionIntensity = session.reflectionIntensity
        aoEnabled           = session.isContactAOEnabled

        // Display
        showSkybox = session.showSkybox
        showLogo   = session.showLogo

        // Physics Bounds
        syncBoundsFromSession()
    }

    /** Reset all state fields to match current session config. */
    fun reset() {
        // This only re-reads the session's current state, so any edits already pushed to the
        // session stay in place.
        syncFromConfig()
    }
}
