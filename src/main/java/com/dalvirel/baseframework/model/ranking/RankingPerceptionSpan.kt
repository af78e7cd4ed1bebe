/*
 * Holds one perception-span ranking result as a serializable AbstractRanking subclass, with
 * snake_case JSON keys mapped through SerialName.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RankingPerceptionSpan(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.PERCEPTION_SPAN.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = listOf(),
) : AbstractRanking()
