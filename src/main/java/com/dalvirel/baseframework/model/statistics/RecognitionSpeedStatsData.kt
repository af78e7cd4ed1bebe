/*
 * Recognition speed result overriding the StatsData score, alongside accuracy and level reached.
 */
package com.dalvirel.baseframework.model.statistics

class RecognitionSpeedStatsData(
    override val score: Int = 0,
    val accuracy : Float = 0f,
    val levelReached : Int = 0
) : StatsData()
