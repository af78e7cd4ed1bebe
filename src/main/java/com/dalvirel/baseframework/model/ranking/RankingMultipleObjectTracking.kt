/*
 * Holds one serializable ranking entry for the multiple object tracking activity, mapping
 * snake_case JSON keys onto the AbstractRanking properties.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * If the population fields are missing when decoding, they default to zero and an empty list.
 */
@Serializable
internal data class RankingMultipleObjectTracking(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.MULTIPLE_OBJECT_TRACKING.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = emptyList(),
) : AbstractRanking()
