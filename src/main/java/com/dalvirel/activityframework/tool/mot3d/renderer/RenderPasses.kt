// Plain stand-ins for the render passes that SceneRenderer drives (shadow map, Dubois anaglyph
// compositing, skybox, logo billboard). They are absent from the tree; these keep only the members
// SceneRenderer calls, draw nothing and hold no GL objects.
package com.dalvirel.activityframework.tool.mot3d.renderer

import android.content.Context
import com.dalvirel.activityframework.tool.mot3d.math.Mat4
import com.dalvirel.activityframework.tool.mot3d.scene.LogoBillboard
import com.dalvirel.baseframework.model.mot3d.Vec3

/** Stand-in: no depth map; the light-space matrix stays identity. */
class ShadowMapper(val size: Int) {
    var lightSpaceMatrix: Mat4 = Mat4.identity()
        private set
    var lightDirection: Vec3 = Vec3(0f, -1f, 0f)
        private set

    fun init() {}
    fun updateLightDirection(direction: Vec3) { lightDirection = direction }
    fun fitToViewFrustum(corners: Array<Vec3>) {}
    fun beginShadowPass() {}
    fun endShadowPass(viewportWidth: Int, viewportHeight: Int) {}
    fun bindShadowMapForReading(textureUnit: Int) {}
}

/** Stand-in: both eyes draw straight to the screen; composite does nothing. */
class DuboisCompositor {
    fun init() {}
    fun resize(width: Int, height: Int) {}
    fun beginLeftEye() {}
    fun beginRightEye() {}
    fun endEyePass(viewportWidth: Int, viewportHeight: Int) {}
    fun composite() {}
}

/** Stand-in: no environment textures (name 0 unbinds). */
class SkyboxPass(private val context: Context) {
    fun init() {}
    fun getHdriTexture(): Int = 0
    fun getCubemapTexture(): Int = 0
    fun render(shaders: ShaderRepository, viewMatrix: Mat4, projectionMatrix: Mat4, colorMask: FloatArray, useHdri: Boolean) {}
}

/** Stand-in: no logo texture; init reports a square logo. */
class BillboardPass(private val context: Context) {
    fun init(): Float = 1f
    fun render(
        shaders: ShaderRepository,
        billboard: LogoBillboard,
        viewMatrix: Mat4,
        projectionMatrix: Mat4,
        colorMask: FloatArray,
        visible: Boolean
    ) {}
}
