/*
 * Serializable holder of score entries and AverageScore values keyed by Long, both mutable and
 * starting empty.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class LocalUserScores(
    val scores: MutableList<LocalUserScore> = mutableListOf(),
    var averages: MutableMap<Long, AverageScore> = mutableMapOf()
)
