/*
 * Holds saccade and blink averages as floats, so fractional values survive serialization under
 * "aspr" and "abpr".
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FixationStatisticsData(
    @SerialName("aspr")
    val averageSaccadesPerRun: Float,
    @SerialName("abpr")
    val averageBlinksPerRun: Float,
)
