/*
 * Holds one serializable ranking result for the NEAR_FAR_QUICKNESS activity, supplying the
 * properties that AbstractRanking declares and mapping three of them to snake_case JSON keys.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when activity_id, population_size or compared_population are
 * missing; rank and score have no defaults, so their keys must be present, though they may be
 * null.
 */
@Serializable
data class RankingNearFarQuickness(@SerialName("activity_id") override val activityId: Int = ActivityType.NEAR_FAR_QUICKNESS.id,
                                   override val rank: Int?,
                                   override val score: String?,
                                   @SerialName("population_size") override val populationSize: Int = 0,
                                   @SerialName("compared_population") override val comparedPopulation: List<String> = emptyList()) : AbstractRanking()
