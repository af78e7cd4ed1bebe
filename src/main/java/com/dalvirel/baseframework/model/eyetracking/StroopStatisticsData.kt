/*
 * Summarizes Stroop results as average reaction times and percentages, serialized under
 * abbreviated JSON keys.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Unlike StroopMetricsData, no property is nullable, so every value must be supplied.
 */
@Serializable
data class StroopStatisticsData(

    @SerialName("art")
    val averageReactionTime: Int,

    @SerialName("artsd")
    val averageReactionTimeSameDirection: Int,

    @SerialName("artod")
    val averageReactionTimeOppositeDirection: Int,

    @SerialName("picd")
    val percentInCorrectDirection: Float,

    @SerialName("pocrc")
    val percentOfCorrectResponsesCorrected: Float
)
