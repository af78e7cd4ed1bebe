/*
 * Holds optional rendering settings, each defaulting to null when not given.
 */
package com.dalvirel.activityframework.tool.mot3d.scene.sport

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates the serializer here, and because every property has a default,
 * any of them may be absent from decoded input.
 */
@Serializable
data class RenderingOverrides(
    val shadowsEnabled: Boolean? = null,
    val shadowSoftness: Boolean? = null,
    val shadowIntensity: Float? = null,
    val reflectionsEnabled: Boolean? = null,
    val reflectionIntensity: Float? = null,
    val aoEnabled: Boolean? = null,
    val showSkybox: Boolean? = null,
    val hdriPath: String? = null,
    val showLogo: Boolean? = null,
    val meshPresetId: String? = null,
)
