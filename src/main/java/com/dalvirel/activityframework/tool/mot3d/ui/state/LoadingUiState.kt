/*
 * Tracks loading progress as Compose-observable state, from which isLoading, isReady and
 * statusText are derived. Each start method marks loading as begun, clears the GL-complete flag
 * and clears any error, so a new load always starts from a non-ready state. onLoadingStateChanged
 * routes events in order: an error wins, loading with a path enters LOADING_MODEL, and loading
 * without a path resets to INITIALIZING only before any load has started. A not-loading event
 * records GL completion and then moves to READY, which setReady refuses until that completion is
 * recorded.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.state

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Tracks loading state for the MOT3D loading screen. Manages multiple loading phases
 * (model, environment, textures) and the GL loading-complete flag.
 */
class LoadingUiState {

    var phase by mutableStateOf(LoadingPhase.INITIALIZING)
        private set

    var currentAsset by mutableStateOf<String?>(null)
        private set

    var errorMessage by mutableStateOf<String?>(null)
        private set

    /**
     * True for INITIALIZING and all three LOADING_* phases, so only READY or ERROR end loading.
     */
    val isLoading: Boolean get() = phase != LoadingPhase.READY && phase != LoadingPhase.ERROR
    val isReady: Boolean get() = phase == LoadingPhase.READY

    /** GL loading has finished - READY is only entered when true */
    private var glLoadingComplete = false

    /** Loading of an asset has been started */
    private var hasStartedLoading = false

    val statusText: String
        get() = when (phase) {
            LoadingPhase.INITIALIZING -> "Initializing..."
            LoadingPhase.LOADING_MODEL -> "Loading ${currentAsset ?: "3D model"}..."
            LoadingPhase.LOADING_ENVIRONMENT -> "Loading environment..."
            LoadingPhase.LOADING_TEXTURES -> "Loading textures..."
            LoadingPhase.READY -> "Ready"
            LoadingPhase.ERROR -> errorMessage ?: "Error loading assets"
        }

    fun startInitializing() {
        phase = LoadingPhase.INITIALIZING
        currentAsset = null
        errorMessage = null
        // hasStartedLoading is not reset here, so once any load has begun, later pathless loading
        // events no longer lead back to this method.
        glLoadingComplete = false
    }

    fun startLoadingModel(assetPath: String) {
        hasStartedLoading = true
        glLoadingComplete = false
        phase = LoadingPhase.LOADING_MODEL
        // For example, "models/court/arena.glb" becomes "arena". A path with no slash or no dot
        // keeps that part whole.
        currentAsset = assetPath.substringAfterLast("/").substringBeforeLast(".")
        errorMessage = null
    }

    fun startLoadingEnvironment() {
        hasStartedLoading = true
        glLoadingComplete = false
        phase = LoadingPhase.LOADING_ENVIRONMENT
        currentAsset = "environment"
        errorMessage = null
    }

    fun startLoadingTextures() {
        hasStartedLoading = true
        glLoadingComplete = false
        phase = LoadingPhase.LOADING_TEXTURES
        currentAsset = "textures"
        errorMessage = null
    }

    fun setReady() {
        if (glLoadingComplete) {
            phase = LoadingPhase.READY
            currentAsset = null
            errorMessage = null
        }
    }

    /**
     * The asset label and GL flag are left unchanged, so a later not-loading event can still move
     * from ERROR to READY.
     */
    fun setError(message: String) {
        phase = LoadingPhase.ERROR
        errorMessage = message
    }

    fun onLoadingStateChanged(isLoading: Boolean, assetPath: String? = null, error: String? = null) {
        when {
            error != null -> setError(error)
            isLoading && assetPath != null -> startLoadingModel(assetPath)
            isLoading -> {
                // After a load has started, a pathless loading event leaves the phase, asset and
                // error as they are.
                if (!hasStartedLoading) startInitializing()
            }
            else -> {
                // Loading complete
                glLoadingComplete = true
                setReady()
            }
        }
    }
}
