/*
 * Holds the run count and nullable pursuit speed of a multi-run task, serialized under the short
 * keys nr and ps.
 */
package com.dalvirel.baseframework.model.eyetracking

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MultiRunTaskSettings(
    @SerialName("nr")
    val numRuns: Int,
    @SerialName("ps")
    val pursuitSpeed: Int?,
)
