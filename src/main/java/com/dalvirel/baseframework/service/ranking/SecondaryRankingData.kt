/*
 * Pairs a secondary rank with its score already formatted as text.
 */
package com.dalvirel.baseframework.service.ranking

data class SecondaryRankingData(
    val rank: Int,
    val scoreFormatted: String
)
