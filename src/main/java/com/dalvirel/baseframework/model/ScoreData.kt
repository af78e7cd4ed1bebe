/*
 * Serializable holder of score values, carried in the "p_scores" field.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ScoreData(
    @SerialName("p_scores")
    val pScores: List<Double>
)
