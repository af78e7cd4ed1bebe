/*
 * Holds a running mean with its sample count and computes the mean after adding more scores,
 * without keeping past values.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AverageScore(
    @SerialName("avg_score")
    val average: Double = 0.0,
    @SerialName("score_count")
    val count: Int = 0
) {
    /**
     * For example, average 4.0 over 2 scores plus [1.0] gives (8.0 + 1.0) / 3 = 3.0; count 0 with
     * an empty list gives 0.0 / 0, which is NaN.
     */
    fun extendAverage(scores: List<Double>): Double =
        (average * count + scores.sum()) / (count + scores.size)
    fun nextAverage(score: Float) = extendAverage(listOf(score.toDouble()))
}
