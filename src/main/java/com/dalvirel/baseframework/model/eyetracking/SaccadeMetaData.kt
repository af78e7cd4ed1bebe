/*
 * Pairs overall saccade statistics with a list of per-run metric records, serialized under the
 * short keys "ss" and "smrl".
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SaccadeMetaData (
    @SerialName("ss")
    val saccadeStatistics: SaccadeStatisticsData,
    @SerialName("smrl")
    val saccadeMetricRunsList: List<SaccadeMetricsData>
)
