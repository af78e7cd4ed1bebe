/*
 * Immutable kotlinx-serializable record of a timestamped message with type, subtype and string
 * payload.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class NetBridgeMessage(
    val timestamp: Long,
    val type: String,
    val subType: String,
    val payload: String,
)
