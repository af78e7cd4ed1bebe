/*
 * Serializable ranking extending AbstractRanking whose activityId defaults to the INVALID id.
 */
package com.dalvirel.baseframework.model.ranking

import com.dalvirel.baseframework.constant.ActivityType
import kotlinx.serialization.Serializable

/**
 * A plain class without SerialName annotations, so it has no generated equals or copy, and JSON
 * keys use the property names.
 */
@Serializable
class RankingInvalid(
    override val activityId: Int = ActivityType.INVALID.id,
    override val rank: Int?,
    override val score: String?,
    override val populationSize: Int = 0,
    override val comparedPopulation: List<String> = listOf()
): AbstractRanking()
