/*
 * Serializable payload that toggles anaglyph mode, with an optional ipd value.
 */
package com.dalvirel.baseframework.model.mot3d.remote

import kotlinx.serialization.Serializable

@Serializable
data class MOT3DAnaglyphSyncPayload(
    val enabled : Boolean,
    val ipd : Float? = null
)
