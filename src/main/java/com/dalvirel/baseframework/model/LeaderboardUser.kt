/*
 * Describes a leaderboard user as serializable data, mapping the JSON keys first_name and
 * friendly_username to Kotlin properties.
 */
package com.dalvirel.baseframework.model

import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.serialization.Contextual
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The contextual id needs a DeferredId serializer registered in the format's serializers module,
 * or serialization fails at runtime.
 */
@Serializable
data class LeaderboardUser(
    @Contextual
    val id: DeferredId,

    @SerialName("first_name")
    val firstName: String,

    @SerialName("friendly_username")
    val friendlyUsername: String
)
