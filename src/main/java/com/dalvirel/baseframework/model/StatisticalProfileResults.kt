/*
 * Bundles statistical profiles with a list of quantile levels.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Quantile levels use the serial name quantile_levels.
 */
@Serializable
data class StatisticalProfileResults(
    val profiles: List<StatisticalProfile>,
    @SerialName("quantile_levels")  val quantileLevels: List<Double>
)
