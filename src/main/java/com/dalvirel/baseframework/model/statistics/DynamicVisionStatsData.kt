/*
 * Carries accuracy and speed as floats, both defaulting to zero, without overriding score.
 */
package com.dalvirel.baseframework.model.statistics

class DynamicVisionStatsData(
    val accuracy : Float = 0F,
    val speed : Float = 0F,
) : StatsData()
