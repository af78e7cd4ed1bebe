/*
 * Kotlinx-serializable payload class that carries a single reason string.
 */
package com.dalvirel.baseframework.model.mot3d.remote

import kotlinx.serialization.Serializable

@Serializable
data class MOT3DSessionEndPayload(
    val reason: String
)
