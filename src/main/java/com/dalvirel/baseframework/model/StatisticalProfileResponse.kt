/*
 * Pairs a deserialized StatisticalProfile with its quantile levels, read from the JSON field
 * quantile_levels.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatisticalProfileResponse(
    val profile: StatisticalProfile,
    @SerialName("quantile_levels") val quantileLevels: List<Double>
)
