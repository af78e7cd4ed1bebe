/*
 * Extension functions that write groups of related uniforms through the ShaderProgram setters.
 * They affect the program most recently made current, so they belong after use(). Boolean switches
 * are sent as float uniforms of 1 or 0.
 */
@file:JvmName("ShaderRepositoryKt")

package com.dalvirel.activityframework.tool.mot3d.renderer

import com.dalvirel.activityframework.tool.mot3d.math.Mat4

// Extension functions for setting up common uniform groups.

fun ShaderProgram.setupShadowUniforms(
    lightSpaceMatrix: Mat4,
    shadowMapUnit: Int,
    shadowsEnabled: Boolean,
    shadowSoftness: Int,
    shadowIntensity: Float
) {
    setMat4("uLightSpaceMatrix", lightSpaceMatrix.toFloatArray())
    setInt("uShadowMap", shadowMapUnit)
    setFloat("uShadowEnabled", if (shadowsEnabled) 1f else 0f)
    // The integer softness arrives as a float, so 3 becomes 3.0.
    setFloat("uShadowSoftness", shadowSoftness.toFloat())
    setFloat("uShadowIntensity", shadowIntensity)
}

fun ShaderProgram.setupContactAO(
    ballPositions: FloatArray,
    ballCount: Int,
    enabled: Boolean
) {
    // ballPositions needs at least ballCount × 3 floats, three per ball.
    setVec3Array("uBallPositions", ballCount, ballPositions)
    setInt("uBallCount", ballCount)
    setFloat("uContactAOEnabled", if (enabled) 1f else 0f)
}

fun ShaderProgram.setupBallTexture(
    textureUnit: Int,
    useBallTexture: Boolean
) {
    setInt("uBallTexture", textureUnit)
    setFloat("uUseBallTexture", if (useBallTexture) 1f else 0f)
}

fun ShaderProgram.setupEnvironment(
    textureUnit: Int,
    metallic: Float
) {
    setInt("uEnvironmentMap", textureUnit)
    setFloat("uMetallic", metallic)
}

fun ShaderProgram.setupGlow(
    intensity: Float,
    color: FloatArray
) {
    setFloat("uGlowIntensity", intensity)
    // Only the first three entries are read, so an RGBA array also works.
    setVec3("uGlowColor", color[0], color[1], color[2])
}
