/*
 * Serializable go/no-go ranking extending AbstractRanking; activityId defaults to the GO_NO_GO id,
 * and three fields take snake_case JSON keys.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A data class, so equals and copy compare all five fields; rank and score lack defaults, so
 * constructor calls must pass them.
 */
@Serializable
data class RankingGoNoGo(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.GO_NO_GO.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = listOf()
) : AbstractRanking()
