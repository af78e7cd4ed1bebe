/*
 * Bundles Stroop summary statistics with a list of per-run metrics, serialized together as one
 * object.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serialization plugin requires StroopStatisticsData and StroopMetricsData to be serializable
 * as well for this class to compile.
 */
@Serializable
data class StroopMetaData(
    @SerialName("sss")
    val stroopStatistics: StroopStatisticsData,
    @SerialName("ssmrl")
    val stroopMetricRunsList: List<StroopMetricsData>
)
