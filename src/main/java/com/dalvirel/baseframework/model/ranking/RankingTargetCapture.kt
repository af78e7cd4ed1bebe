/*
 * Serializable ranking entry whose activity id defaults to ActivityType.TARGET_CAPTURE's id and
 * whose snake_case keys map onto AbstractRanking's properties.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With default settings, defaulted fields may be missing from input, but rank and score must
 * appear, even as null.
 */
@Serializable
data class RankingTargetCapture(
    @SerialName("activity_id")
    override val activityId: Int = ActivityType.TARGET_CAPTURE.id,
    override val rank: Int?,
    override val score: String?,
    @SerialName("population_size")
    override val populationSize: Int = 0,
    @SerialName("compared_population")
    override val comparedPopulation: List<String> = listOf(),
): AbstractRanking()
