/*
 * Carries one Stroop trial's measurements as a serializable record with short JSON keys.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable, so any one measurement can be null.
 */
@Serializable
data class StroopMetricsData(

    @SerialName("rt")
    val reactionTime: Int?,

    @SerialName("cd")
    val correctDirection: Boolean?,

    @SerialName("rwc")
    val responseWasCorrected: Boolean?,

    @SerialName("paptcd")
    val promptArrowPointsToCorrectDirection: Boolean?
)
