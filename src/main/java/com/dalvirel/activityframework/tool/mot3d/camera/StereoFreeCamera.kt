/*
 * Produces left and right eye view matrices from a FreeCamera by shifting its position half the
 * eye separation along its right axis. Both eyes look along the same forward direction, so the
 * views stay parallel, and both share the base camera's projection.
 */
package com.dalvirel.activityframework.tool.mot3d.camera

import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.baseframework.model.mot3d.Vec3

class StereoFreeCamera(
    private val baseCamera: FreeCamera,
    var eyeSeparation: Float = 0.3f
) {
    private fun getEyeOffset(isLeftEye: Boolean): Vec3 {
        val right = baseCamera.right
        val sign = if (isLeftEye) -1f else 1f
        // With the default separation of 0.3, each eye sits 0.15 units from the base position.
        return right * (sign * eyeSeparation / 2f)
    }

    fun getLeftEyeViewMatrix(): Mat4 {
        val offset = getEyeOffset(true)
        val eyePos = baseCamera.position + offset
        val targetPos = eyePos + baseCamera.forward
        return Mat4.lookAt(eyePos, targetPos, Vec3.UP)
    }

    fun getRightEyeViewMatrix(): Mat4 {
        val offset = getEyeOffset(false)
        val eyePos = baseCamera.position + offset
        val targetPos = eyePos + baseCamera.forward
        return Mat4.lookAt(eyePos, targetPos, Vec3.UP)
    }

    fun getProjectionMatrix(): Mat4 {
        return baseCamera.projectionMatrix
    }
}
