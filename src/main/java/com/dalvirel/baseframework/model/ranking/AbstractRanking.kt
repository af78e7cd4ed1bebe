/*
 * Declares the common fields of a ranking result; encoding and decoding of this base type go
 * through RankingSerializer.
 */
package com.dalvirel.baseframework.model.ranking

import kotlinx.serialization.Serializable

@Serializable(with = RankingSerializer::class)
abstract class AbstractRanking {
    abstract val activityId: Int
    abstract val rank: Int?
    abstract val score: String?
    abstract val populationSize: Int
    abstract val comparedPopulation: List<String>
}
