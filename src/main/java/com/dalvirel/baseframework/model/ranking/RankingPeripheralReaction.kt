/*
 * Serializable ranking for the peripheral reaction activity: the shared ranking fields plus a
 * nested breakdown of average-time results.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing activity_id decodes to the peripheral reaction id, and missing population fields to zero
 * or empty; meta has no default, so input must supply it.
 */
@Serializable
data class RankingPeripheralReaction(
    @SerialName("activity_id") override val activityId: Int = ActivityType.PERIPHERAL_REACTION.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size") override val populationSize: Int = 0,
    @SerialName("compared_population") override val comparedPopulation: List<String> = emptyList(),
    val meta: Meta
) : AbstractRanking() {

    /**
     * Any of the three averages may be absent and decodes as null.
     */
    @Serializable
    data class Meta(
        val totalAverageTime: Time? = null,
        val centralAverageTime: Time? = null,
        val peripheralAverageTime: Time? = null
    ) {
        /**
         * Score is kept as text, like the outer score.
         */
        @Serializable
        data class Time(
            val rank: Int? = null,
            val score: String? = null
        )
    }
}
