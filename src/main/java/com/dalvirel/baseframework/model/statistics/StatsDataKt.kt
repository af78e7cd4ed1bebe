/*
 * Shared fallback StatsData with score 0, reached from Java through the StatsDataKt class.
 */
@file:JvmName("StatsDataKt")

package com.dalvirel.baseframework.model.statistics

val DefaultStats: StatsData =
    object : StatsData() {
        override val score: Int = 0
    }
