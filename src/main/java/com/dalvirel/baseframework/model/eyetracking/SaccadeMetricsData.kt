/*
 * Holds one saccade run's reaction time, direction correctness and whether the response was
 * corrected; any of the three may be null.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaccadeMetricsData (
    @SerialName("rt")
    val reactionTime: Int?,
    @SerialName("cd")
    val correctDirection: Boolean?,
    @SerialName("rwc")
    val responseWasCorrected: Boolean?
)
