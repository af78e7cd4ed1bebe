/*
 * Response inhibition result counting go hits, no-go hits and misses.
 */
package com.dalvirel.baseframework.model.statistics

class ResponseInhibitionStatsData (
    val goHit: Int = 0,
    val noGoHit: Int = 0,
    val misses: Int = 0
) : StatsData()
