/*
 * Holds saccade summary results: an integer average reaction time and two float percentages.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Serialized keys come from the short SerialName strings, not the property names.
 */
@Serializable
data class SaccadeStatisticsData(
    @SerialName("art")
    val averageReactionTime: Int,
    @SerialName("picd")
    val percentInCorrectDirection: Float,
    @SerialName("pocrc")
    val percentOfCorrectResponsesCorrected: Float
)
