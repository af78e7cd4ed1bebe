/*
 * Builds a ranking for each activity result in one stored evaluation. It loads the evaluation,
 * picks the tag ids, and turns them into a search key. It then looks up the statistical profile
 * under the PRIMARY session context and passes the activities and gender it must cover. Each
 * activity result is ranked by RankingHelper against that profile and the current quantile levels.
 * Any failure along the way comes back as an Outcome instead of being thrown.
 */
package com.dalvirel.baseframework.service.ranking

import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.model.CreateEvaluationDTO
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.StatisticalProfileCoverage
import com.dalvirel.baseframework.model.toGender
import com.dalvirel.baseframework.model.ranking.AbstractRanking
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.smartsync.QuantileLevelsStore
import com.dalvirel.baseframework.smartsync.core.AdvancedRepository
import kotlinx.coroutines.withContext

class RankingServiceImpl(
    private val evaluationRepo: AdvancedRepository<Evaluation, CreateEvaluationDTO>,
    private val statisticalProfileRepo: AdvancedRepository<StatisticalProfile, StatisticalProfile>
) : RankingService {

    override suspend fun getRanking(
        evaluationId: String,
        customTagIds: List<Long>?
    ): Outcome<List<AbstractRanking>> {
        log.trace { "getRanking called with evaluationId=$evaluationId, customTagIds=$customTagIds" }

        return when (val evalResult = evaluationRepo.getItem(evaluationId)) {
            is Outcome.Success -> {
                val evaluation = evalResult.data.entity
                log.debug { "Evaluation found: id=${evaluation.id}" }

                // Custom tags win only when non-null and non-empty, so an empty list falls back to
                // the evaluation's leafTagIds.
                val searchTagIds = if (!customTagIds.isNullOrEmpty()) {
                    log.debug { "Using custom tags: $customTagIds" }
                    customTagIds
                } else {
                    if (evaluation.leafTagIds.isNotEmpty()) {
                        log.debug { "Using leafTagIds from evaluation: ${evaluation.leafTagIds}" }
                        evaluation.leafTagIds
                    } else {
                        log.error { "No tags available: customTagIds=$customTagIds, leafTagIds=${evaluation.leafTagIds}" }
                        // This return leaves getRanking itself, not just the if expression, so no
                        // profile lookup is attempted.
                        return Outcome.Failure(IllegalArgumentException("No tags provided for ranking"))
                    }
                }

                val evaluationGender = evaluation.gender.toGender()
                log.info { "Gender determined: $evaluationGender" }

                // Null activity results are skipped, so the coverage lists only activities that
                // actually have results.
                val evaluationActivityIds = evaluation.activitiesResults
                    .filterNotNull()
                    .map { it.activityId }
                log.debug { "Activity IDs from evaluation: $evaluationActivityIds" }

                val coverage = StatisticalProfileCoverage(
                    activityIds = evaluationActivityIds,
                    gender = evaluationGender
                )

                // Sorting makes the key independent of input order, so tags [7, 3, 5] and [5, 7,
                // 3] both give "3,5,7" and find the same profile.
                val sortedTagIds = searchTagIds.sorted()
                val searchKey = sortedTagIds.joinToString(",")
                log.info { "Searching statistical profile with key: '$searchKey'" }

                // shouldFetch is true when nothing is cached or the cached profile does not report
                // coverage of these activities and gender; the coverage is passed as fetchMetadata
                // for that fetch.
                val statisticalProfileResult = withContext(SessionTokenType.PRIMARY.context()) {
                    statisticalProfileRepo.findBySearchKey(
                        searchKey = searchKey,
                        shouldFetch = { cached -> cached?.hasCoverage(coverage) != true },
                        fetchMetadata = coverage
                    )
                }

                when (statisticalProfileResult) {
                    is Outcome.Success -> {
                        log.info { "Profile found: id=${statisticalProfileResult.data.id}" }
                        val profile = statisticalProfileResult.data

                        // Missing quantile levels fail the whole request, even though a profile
                        // was found.
                        val quantileLevels = QuantileLevelsStore.get()
                            ?: return Outcome.Failure(IllegalStateException("Quantile levels not available"))

                        // The helper may return null for an activity, and that activity is then
                        // left out. The list can end up empty and still be returned as Success.
                        val rankings = evaluation.activitiesResults
                            .filterNotNull()
                            .mapNotNull { activityResult ->
                                log.trace { "Activity result found: ${activityResult::class.simpleName}" }
                                RankingHelper.calculateRankingForActivity(
                                    activityResult,
                                    profile,
                                    quantileLevels,
                                    evaluationGender
                                )
                            }

                        Outcome.Success(rankings)
                    }
                    is Outcome.Failure, is Outcome.ValidationError -> {
                        log.error { "No statistical profile found for searchKey='$searchKey', result=$statisticalProfileResult" }
                        // The profile lookup's Failure or ValidationError is returned as it
                        // stands, keeping its original error.
                        statisticalProfileResult
                    }
                    else -> {
                        log.error { "No statistical profile found for searchKey='$searchKey', result=$statisticalProfileResult" }
                        // Any other profile outcome, such as an empty success, becomes
                        // SuccessEmpty rather than a failure.
                        Outcome.SuccessEmpty
                    }
                }
            }
            else -> {
                log.error { "Evaluation not found: $evaluationId, result: $evalResult" }
                // Every non-success from the evaluation lookup, including validation errors, is
                // reported as NoSuchElementException.
                Outcome.Failure(NoSuchElementException("Evaluation not found: $evaluationId"))
            }
        }
    }
}
