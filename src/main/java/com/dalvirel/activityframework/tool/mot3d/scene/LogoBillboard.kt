package com.dalvirel.activityframework.tool.mot3d.scene

/**
 * State of the logo billboard drawn in the scene.
 */
class LogoBillboard {
    /** Width / height of the logo image, set once its texture is loaded. */
    var aspectRatio: Float = 1f

    /** Seconds since the session started updating. */
    var elapsedTime: Float = 0f
        private set

    fun update(deltaTime: Float) {
        elapsedTime += deltaTime
    }
}
