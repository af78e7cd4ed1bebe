/*
 * Names the four speed-ramp phases that OrbitalLayer.updateRamp steps through.
 */
package com.dalvirel.activityframework.tool.mot3d.orbital

enum class LayerMotionState {
    STOPPED, RAMPING_UP, RUNNING, RAMPING_DOWN
}
