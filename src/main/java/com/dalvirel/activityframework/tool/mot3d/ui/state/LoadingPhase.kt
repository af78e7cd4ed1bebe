package com.dalvirel.activityframework.tool.mot3d.ui.state

/**
 * Loading phase for the loading state tracker.
 */
enum class LoadingPhase {
    /**
     * isLoading treats every phase except READY and ERROR as still loading.
     */
    INITIALIZING,
    LOADING_MODEL,
    LOADING_ENVIRONMENT,
    LOADING_TEXTURES,
    READY,
    ERROR
}
