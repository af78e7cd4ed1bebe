package com.dalvirel.activityframework.tool.mot3d.session

/**
 * Debug settings for Eye Pod MOT troubleshooting.
 *
 * These are user-controlled debug visualization toggles, not application state.
 */
class DebugSettings {
    // Overlay visibility
    var enabled: Boolean = true
    
    // Physics visualization
    var showPhysicsBounds: Boolean = true
    
    // Stats display
    var showCameraInfo: Boolean = true
    var showFps: Boolean = true
    /**
     * Off by default, unlike FPS and camera info, so it must be turned on explicitly.
     */
    var showBallVelocities: Boolean = false
    
    // Collision debugging
    var showCollisionDebug: Boolean = false
    
    // Play/Pause physics on camera movement
    var pausePhysicsOnCameraMove: Boolean = false
    
}
