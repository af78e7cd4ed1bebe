/*
 * Holds a contrast sensitivity ranking, serialized with snake_case keys for its multi-word fields.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RankingContrastSensitivity(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.CONTRAST_SENSITIVITY.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = emptyList()
) : AbstractRanking()
