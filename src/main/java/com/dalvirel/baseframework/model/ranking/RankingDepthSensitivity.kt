/*
 * Describes a serializable ranking entry for the depth sensitivity activity, adding three optional
 * depth results to the fields it overrides from AbstractRanking.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * activityId defaults to the DEPTH_SENSITIVITY id, and populationSize and comparedPopulation
 * default to zero and empty.
 */
@Serializable
data class RankingDepthSensitivity(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.DEPTH_SENSITIVITY.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = emptyList(),
    val meta: Meta
) : AbstractRanking() {
    /**
     * Any depth missing from the data stays null.
     */
    @Serializable
    data class Meta(
        val straightDepth: Depth? = null,
        val leftShoulderDepth: Depth? = null,
        val rightShoulderDepth: Depth? = null
    ) {

        @Serializable
        data class Depth(
            val rank: Int? = null,
            val score: String? = null
        )
    }
}
