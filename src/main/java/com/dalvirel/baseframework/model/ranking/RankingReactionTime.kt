package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Ranking payload for reaction-time activities.
 */
@Serializable
data class RankingReactionTime(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.REACTION_TIME.id,

    override val rank: Int?,

    override val score: String?,

    @SerialName("population_size")
    override val populationSize: Int = 0,

    @SerialName("compared_population")
    override val comparedPopulation: List<String> = emptyList(),

    val meta: Meta
) : AbstractRanking() {
    /**
     * Average-time ranking details: total, dominant and non-dominant.
     */
    @Serializable
    data class Meta(
        val totalAverageTime: Time? = null,
        val dominantAverageTime: Time? = null,
        val nonDominantAverageTime: Time? = null
    ) {
        /**
         * Individual ranking entry for a specific class of reaction-time averages.
         */
        @Serializable
        data class Time(
            val rank: Int? = null,
            val score: String? = null
        )
    }
}
