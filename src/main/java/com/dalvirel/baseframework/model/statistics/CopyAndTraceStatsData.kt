/*
 * Carries a score, an average completion time and preview path strings, defaulting to zero or
 * empty.
 */
package com.dalvirel.baseframework.model.statistics

class CopyAndTraceStatsData(
    override val score: Int = 0,
    val averageCompletionTime: Float = 0F,
    val previewPaths: List<String> = emptyList(),
) : StatsData()
