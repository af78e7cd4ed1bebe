/*
 * Holds a serializable ranking result for the visual clarity activity, with per-eye acuity details
 * nested in meta.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When activity_id is absent from the input, activityId decodes to the visual clarity id; meta has
 * no default, so it must be present.
 */
@Serializable
data class RankingVisualClarity(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.VISUAL_CLARITY.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = listOf(),
    val meta: Meta
) : AbstractRanking() {

    /**
     * Each eye entry is optional and decodes to null when missing.
     */
    @Serializable
    data class Meta(
        val leftEyeAcuity: EyeAcuity? = null,
        val bothEyesAcuity: EyeAcuity? = null,
        val rightEyeAcuity: EyeAcuity? = null
    ) {

        /**
         * Both rank and score may be absent, leaving them null.
         */
        @Serializable
        data class EyeAcuity(val rank: Int? = null, val score: String? = null)
    }
}
