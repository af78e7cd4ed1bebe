/*
 * Records one named score for an activity settings id.
 */
package com.dalvirel.baseframework.model

import kotlinx.datetime.Clock
import kotlinx.datetime.Instant
import kotlinx.datetime.serializers.InstantIso8601Serializer
import kotlinx.serialization.Serializable

/**
 * Date defaults to the creation moment and serializes as ISO-8601 text.
 */
@Serializable
data class LocalUserScore(
    val name: String,
    val score: Float,
    val activitySettingsId: Long,
    @Serializable(with = InstantIso8601Serializer::class)
    val date: Instant = Clock.System.now(),
)
