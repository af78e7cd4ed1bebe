/*
 * Serializable summary holding a count, primary scores and a description.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

/**
 * Secondary has a null default, so input may omit it.
 */
@Serializable
data class Stats(
    val count: Int,
    val primary: ScoreData,
    val secondary: Map<String, ScoreData>? = null,
    val description: String
)
