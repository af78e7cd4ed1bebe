/*
 * Mirrors the session's scene settings as Compose state so the UI recomposes when they change. The
 * initial values are read from the session once, at construction. Later changes go through the
 * methods here, which update the session first and then the mirrored field. currentSceneId is read
 * live from the venue instead.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.dalvirel.activityframework.tool.mot3d.scene.sport.CameraPreset
import com.dalvirel.activityframework.tool.mot3d.scene.sport.SceneConfiguration
import com.dalvirel.activityframework.tool.mot3d.session.TrainingSession

/**
 * Observable scene state for Compose recomposition.
 */
class SceneModeUiState(private val session: TrainingSession) {

    // Debug settings
    var showPhysicsBounds by mutableStateOf(session.debugSettings.showPhysicsBounds)
        private set

    // Camera and configuration state
    var cameraPresets by mutableStateOf<List<CameraPreset>>(session.venue.cameraPresets)
        private set
    /**
     * Starts null rather than being read from the session, so it stays null until setCameraPreset
     * is called.
     */
    var currentPresetId by mutableStateOf<String?>(null)
        private set
    var sceneConfigurations by mutableStateOf<List<SceneConfiguration>>(session.venue.sceneConfigurations)
        private set
    var currentConfigId by mutableStateOf(session.currentConfig?.id)
        private set
    /**
     * This flag has a public setter; clearReloadFlag only resets it.
     */
    var needsGlbReload by mutableStateOf(false)

    val currentSceneId: String
        get() = session.venue.id

    /** Toggle physics bounds display (debug setting) */
    fun togglePhysicsBounds() {
        // The new value is written back to the session's debug settings so both copies stay equal.
        showPhysicsBounds = !showPhysicsBounds
        session.debugSettings.showPhysicsBounds = showPhysicsBounds
    }

    /** Apply a camera preset */
    fun setCameraPreset(presetId: String) {
        session.setCameraPreset(presetId, true)
        currentPresetId = presetId
    }

    /** Apply a configuration */
    fun setConfiguration(configurationId: String) {
        session.setConfiguration(configurationId)
        currentConfigId = configurationId
    }

    /** Clear the GLB reload flag */
    fun clearReloadFlag() {
        needsGlbReload = false
    }
}
