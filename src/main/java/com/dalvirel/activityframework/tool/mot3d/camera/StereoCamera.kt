package com.dalvirel.activityframework.tool.mot3d.camera

import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.baseframework.model.mot3d.Vec3

class StereoCamera(
    private val baseCamera: OrbitCamera,
    var eyeSeparation: Float = 0.3f // Distance between the two eyes
) {
    /**
     * Each eye moves half the separation, so the default 0.3 places the eyes at ±0.15 along right.
     */
    private fun getEyeOffset(isLeftEye: Boolean): Vec3 {
        // We offset the eye perpendicular to the view direction and the world UP vector
        val forward = (baseCamera.target - baseCamera.position).normalized()
        // Only nonzero while the view is not vertical. rotate's elevation clamp ensures this.
        val right = forward.cross(Vec3.UP).normalized()
        
        val sign = if (isLeftEye) -1f else 1f
        return right * (sign * eyeSeparation / 2f)
    }

    fun getLeftEyeViewMatrix(): Mat4 {
        val offset = getEyeOffset(true)
        // Both eyes converge on the orbit target
        val eyePosition = baseCamera.position + offset
        // Both eyes aim at the target, so their view axes converge.
        return Mat4.lookAt(eyePosition, baseCamera.target, Vec3.UP)
    }

    fun getRightEyeViewMatrix(): Mat4 {
        val offset = getEyeOffset(false)
        val eyePosition = baseCamera.position + offset
        return Mat4.lookAt(eyePosition, baseCamera.target, Vec3.UP)
    }

    fun getProjectionMatrix(): Mat4 {
        // Both eyes share the base camera's projection.
        return baseCamera.projectionMatrix
    }
}
