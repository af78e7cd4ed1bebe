/*
 * Groups average, high and last scores; any absent one defaults to null.
 */
package com.dalvirel.baseframework.model

data class ScoreSummary(
    val averageScore: Float? = null,
    val highScore: Float? = null,
    val lastScore: Float? = null
)
