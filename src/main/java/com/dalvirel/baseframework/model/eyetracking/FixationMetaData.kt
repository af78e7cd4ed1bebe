/*
 * Pairs one set of float averages with a list of saccade and blink count records, serialized under
 * short names.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FixationMetaData(
    @SerialName("fs")
    val fixationStatistics: FixationStatisticsData,
    @SerialName("fmrl")
    val fixationMetricRunsList: List<FixationMetricsData>,
)
