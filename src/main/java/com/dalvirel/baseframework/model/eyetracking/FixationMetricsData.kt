/*
 * Holds whole-number saccade and blink counts, serialized under the short names "ns" and "nb".
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FixationMetricsData(
    @SerialName("ns")
    val numSaccades: Int,
    @SerialName("nb")
    val numBlinks: Int,
)
