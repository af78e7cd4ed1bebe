/*
 * Turns one activity result into a percentile ranking against aggregated population statistics.
 * calculateRankingForActivity is the only public entry. It asks extractScoreData for the primary
 * score, any breakdown scores and the score direction, then looks up the profile's stats for the
 * activity id and gender, falling back to ALL. It gets percentiles from
 * RankingMath.calculatePercentileQ, formats scores with formatScore, and passes everything to
 * buildActivityRanking, which picks the concrete ranking class by activity id. The object keeps no
 * state between calls.
 */
package com.dalvirel.baseframework.service.ranking

import com.dalvirel.baseframework.model.Gender
import com.dalvirel.baseframework.model.StatisticalProfile
import com.dalvirel.baseframework.model.Stats
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.activityresult.ActivityResultContrastSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultDepthSensitivity
import com.dalvirel.baseframework.model.activityresult.ActivityResultGoNoGo
import com.dalvirel.baseframework.model.activityresult.ActivityResultMultipleObjectTracking
import com.dalvirel.baseframework.model.activityresult.ActivityResultNearFarQuickness
import com.dalvirel.baseframework.model.activityresult.ActivityResultPerceptionSpan
import com.dalvirel.baseframework.model.activityresult.ActivityResultPeripheralReaction
import com.dalvirel.baseframework.model.activityresult.ActivityResultReactionTime
import com.dalvirel.baseframework.model.activityresult.ActivityResultTargetCapture
import com.dalvirel.baseframework.model.activityresult.ActivityResultVisualClarity
import com.dalvirel.baseframework.model.ranking.AbstractRanking
import com.dalvirel.baseframework.model.ranking.RankingContrastSensitivity
import com.dalvirel.baseframework.model.ranking.RankingDepthSensitivity
import com.dalvirel.baseframework.model.ranking.RankingGoNoGo
import com.dalvirel.baseframework.model.ranking.RankingMultipleObjectTracking
import com.dalvirel.baseframework.model.ranking.RankingNearFarQuickness
import com.dalvirel.baseframework.model.ranking.RankingPerceptionSpan
import com.dalvirel.baseframework.model.ranking.RankingPeripheralReaction
import com.dalvirel.baseframework.model.ranking.RankingReactionTime
import com.dalvirel.baseframework.model.ranking.RankingTargetCapture
import com.dalvirel.baseframework.model.ranking.RankingVisualClarity
import kotlin.math.pow
import kotlin.math.roundToInt


/**
 * Helper para calcular rankings comparativos de atividades.
 *
 * Dados agregados da Entidade Profile
 */
object RankingHelper {

    /**
     * Calcula ranking comparativo para uma atividade.
     *
     * @param activityResult O resultado da execução da atividade
     * @param profile O perfil estatístico que contém stats agregadas
     * @param quantileLevels Níveis de quantil usados no cálculo estatístico (ex: [0.0, 0.25, ..., 1.0])
     * @param personGender Gênero da pessoa, usado para escolher as stats (fallback para ALL)
     * @return AbstractRanking específico do tipo da atividade, ou null se não houver dados estatísticos
     */
    fun calculateRankingForActivity(
        activityResult: ActivityResult,
        profile: StatisticalProfile,
        quantileLevels: List<Double>,
        personGender: Gender,

    ): AbstractRanking? {
        // The activity id is used three ways: as the log prefix, as the string key into
        // profile.statistics, and as the selector in both buildActivityRanking and formatScore.
        val activityId = activityResult.activityId

        // Extract primary score and secondary scores from activity result
        val scoreData = extractScoreData(activityResult)
        // A null here means the result's runtime type is not one of the ten types matched in
        // extractScoreData, so no ranking is produced.
        if (scoreData == null) {
            // Each early exit in this method logs a warning and returns null, so the caller gets
            // no ranking for this activity instead of an error.
            log.warn { "[$activityId] No score data available for this activity type" }
            return null
        }

        // Get stats for this activity
        val stats = profile.statistics[activityId.toString()]
        // A profile without an entry for this activity ends the calculation even when the result
        // itself carried valid scores.
        if (stats == null) {
            log.warn { "[$activityId] No stats found in profile for this activity" }
            return null
        }

        // Select stats based on gender (try gender-specific first, fallback to ALL)
        val genderStats = stats[personGender] ?: stats[Gender.ALL]
        if (genderStats == null) {
            log.warn { "[$activityId] No stats for gender=$personGender or ALL" }
            return null
        }

        // This only reports which gender bucket was used. The selection itself happened in the
        // elvis expression above.
        log.debug { "[$activityId] Using stats for gender: ${if (personGender in stats) personGender else Gender.ALL}" }
        log.debug { "[$activityId] Population size: ${genderStats.count}, description: '${genderStats.description}'" }
        log.trace { "[$activityId] p_scores: ${genderStats.primary.pScores}" }
        log.trace { "[$activityId] score to rank: ${scoreData.primaryScore}" }

        // Calculate primary percentile
        val primaryPercentile = RankingMath.calculatePercentileQ(
            score = scoreData.primaryScore,
            pScores = genderStats.primary.pScores,
            pLevels = quantileLevels,
            isLowerBetter = scoreData.isLowerBetter
        ).roundToInt()

        // The percentile is already rounded. calculatePercentileQ clamps to 1.0 to 99.0, so after
        // roundToInt the rank is an integer from 1 to 99. It falls back to 50 when pScores is
        // empty, its size differs from quantileLevels, or it holds fewer than two distinct scores.
        log.debug { "[$activityId] Primary percentile: $primaryPercentile" }

        // Calculate secondary percentiles (for activities with breakdown scores)
        val secondaryData = if (genderStats.secondary != null && scoreData.secondaryScores.isNotEmpty()) {
            // This iterates over the profile's secondary distributions, not over the result's
            // scores. A key gets a percentile only when it exists on both sides. Profile keys
            // without a score, and scores without a profile distribution, are dropped by
            // mapNotNull.
            genderStats.secondary.mapNotNull { (key, distributionStats) ->
                scoreData.secondaryScores[key]?.let { scoreValue ->
                    val percentile = RankingMath.calculatePercentileQ(
                        score = scoreValue,
                        pScores = distributionStats.pScores,
                        pLevels = quantileLevels,
                        isLowerBetter = scoreData.isLowerBetter,
                    ).roundToInt()

                    // Secondary scores reuse the primary isLowerBetter flag, so every breakdown of
                    // an activity is ranked in the same direction as its main score.
                    log.debug { "[$activityId] - $key percentile: $percentile" }

                    // Each entry is formatted with the activity's own id, so for activity 20 the
                    // per-eye values also come out in 20/x form.
                    key to SecondaryRankingData(
                        rank = percentile,
                        scoreFormatted = formatScore(scoreValue, activityId)
                    )
                }
            }.toMap()
        } else {
            // This branch is also taken when the profile has secondary stats but the activity
            // supplies no breakdown scores.
            log.debug { "[$activityId] No secondary scores to calculate" }
            // The map is empty, so buildActivityRanking reads null for every meta key.
            emptyMap()
        }

        // Build populationUsed list
        val populationUsed = listOf(genderStats.description)

        // Build specific ranking object based on activity type
        return buildActivityRanking(
            activityId = activityId,
            primaryPercentile = primaryPercentile,
            scoreFormatted = formatScore(scoreData.primaryScore, activityId),
            statsCount = genderStats.count,
            comparedPopulation = populationUsed,
            secondaryData = secondaryData
        )
    }

    /**
     * Extrai score principal e scores secundários de um ActivityResult.
     */
    private fun extractScoreData(result: ActivityResult): ScoreData? {
        // The branch is chosen by the result's runtime type. isLowerBetter is true for five types
        // (visual clarity, target capture, reaction time, peripheral reaction, depth sensitivity)
        // and false for the other five. With a lower-is-better flag, calculatePercentileQ inverts
        // the result: an interpolated level of 0.75 becomes rank 25 instead of 75. For four types,
        // the primary value is repeated among the secondary scores, so their breakdown also
        // contains the main score.
        return when (result) {
            is ActivityResultMultipleObjectTracking -> ScoreData(
                primaryScore = result.compositeScore,
                isLowerBetter = false,  // MOT: higher is better
            )
            is ActivityResultGoNoGo -> ScoreData(
                primaryScore = result.score,
                isLowerBetter = false,  // GoNoGo: higher is better
            )
            is ActivityResultContrastSensitivity -> ScoreData(
                primaryScore = result.thresholdContrast18,
                isLowerBetter = false,  // Contrast: higher is better
            )
            is ActivityResultNearFarQuickness -> ScoreData(
                primaryScore = result.totalCorrect.toDouble(),
                isLowerBetter = false,  // NearFar: higher is better
            )
            is ActivityResultVisualClarity -> ScoreData(
                primaryScore = result.bothEyesAcuity,
                isLowerBetter = true,  // Visual: higher is worse
                secondaryScores = mapOf(
                    "leftEyeAcuity" to result.leftEyeAcuity,
                    "rightEyeAcuity" to result.rightEyeAcuity,
                    "bothEyesAcuity" to result.bothEyesAcuity,
                )
            )
            is ActivityResultPerceptionSpan -> ScoreData(
                primaryScore = result.score,
                isLowerBetter = false,  // Perception: higher is better
            )
            is ActivityResultTargetCapture -> ScoreData(
                primaryScore = result.speedThreshold,
                isLowerBetter = true,  // Capture: higher is worse
            )
            is ActivityResultReactionTime -> ScoreData(
                primaryScore = result.totalAverageTime,
                isLowerBetter = true,  // Reaction: higher is worse
                secondaryScores = mapOf(
                    "totalAverageTime" to result.totalAverageTime,
                    "dominantAverageTime" to result.dominantAverageTime,
                    "nonDominantAverageTime" to result.nonDominantAverageTime
                )
            )
            is ActivityResultPeripheralReaction -> ScoreData(
                primaryScore = result.totalAverageTime,
                isLowerBetter = true,  // Peripheral: higher is worse
                secondaryScores = mapOf(
                    "totalAverageTime" to result.totalAverageTime,
                    "centralAverageTime" to result.centralAverageTime,
                    "peripheralAverageTime" to result.peripheralAverageTime
                )
            )
            is ActivityResultDepthSensitivity -> ScoreData(
                primaryScore = result.straightDepth,
                isLowerBetter = true,  // Depth: higher is worse
                secondaryScores = mapOf(
                    "straightDepth" to result.straightDepth,
                    "leftShoulderDepth" to result.leftShoulderDepth,
                    "rightShoulderDepth" to result.rightShoulderDepth
                )

            )
            else -> null
        }
    }

    /**
     * Constrói o objeto AbstractRanking específico baseado no activityId.
     */
    private fun buildActivityRanking(
        activityId: Int,
        primaryPercentile: Int,
        scoreFormatted: String,
        statsCount: Int,
        comparedPopulation: List<String>,
        secondaryData: Map<String, SecondaryRankingData>
    ): AbstractRanking? {

        // The concrete class is chosen by activityId rather than by the result type used in
        // extractScoreData. Ids outside 16 to 25 return null here without a log message, unlike
        // the earlier null exits.
        return when (activityId) {
            // Like 17, 18, 19, 21 and 22, this type takes only the primary rank, score, population
            // size and population list, and ignores secondaryData.
            16 -> RankingMultipleObjectTracking(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            // GoNoGo has no breakdown, so only the primary percentile reaches the ranking.
            17 -> RankingGoNoGo(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            18 -> RankingContrastSensitivity(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            19 -> RankingNearFarQuickness(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            // The meta object is built from secondaryData by key name. These names must match the
            // keys the profile's secondary stats use, or the matching field stays null.
            20 -> RankingVisualClarity(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation,
                meta = RankingVisualClarity.Meta(
                    leftEyeAcuity = secondaryData["leftEyeAcuity"]?.let {
                        // This copies the rank and formatted score of one secondary entry. The let
                        // yields null when that key produced no percentile.
                        RankingVisualClarity.Meta.EyeAcuity(it.rank, it.scoreFormatted)
                    },
                    bothEyesAcuity = secondaryData["bothEyesAcuity"]?.let {
                        RankingVisualClarity.Meta.EyeAcuity(it.rank, it.scoreFormatted)
                    },
                    rightEyeAcuity = secondaryData["rightEyeAcuity"]?.let {
                        RankingVisualClarity.Meta.EyeAcuity(it.rank, it.scoreFormatted)
                    }
                )
            )

            21 -> RankingPerceptionSpan(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            22 -> RankingTargetCapture(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation
            )

            // Reaction time fills its meta from totalAverageTime, dominantAverageTime and
            // nonDominantAverageTime. totalAverageTime repeats the primary rank whenever the
            // profile holds a secondary distribution under that key.
            23 -> RankingReactionTime(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation,
                meta = RankingReactionTime.Meta(
                    totalAverageTime = secondaryData["totalAverageTime"]?.let {
                        // A missing key leaves only this field null; the other meta fields are
                        // filled independently.
                        RankingReactionTime.Meta.Time(it.rank, it.scoreFormatted)
                    },
                    dominantAverageTime = secondaryData["dominantAverageTime"]?.let {
                        RankingReactionTime.Meta.Time(it.rank, it.scoreFormatted)
                    },
                    nonDominantAverageTime = secondaryData["nonDominantAverageTime"]?.let {
                        RankingReactionTime.Meta.Time(it.rank, it.scoreFormatted)
                    }
                )
            )

            // Peripheral reaction follows the same pattern with total, central and peripheral
            // average times.
            24 -> RankingPeripheralReaction(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation,
                meta = RankingPeripheralReaction.Meta(
                    totalAverageTime = secondaryData["totalAverageTime"]?.let {
                        RankingPeripheralReaction.Meta.Time(it.rank, it.scoreFormatted)
                    },
                    centralAverageTime = secondaryData["centralAverageTime"]?.let {
                        RankingPeripheralReaction.Meta.Time(it.rank, it.scoreFormatted)
                    },
                    peripheralAverageTime = secondaryData["peripheralAverageTime"]?.let {
                        RankingPeripheralReaction.Meta.Time(it.rank, it.scoreFormatted)
                    }
                )
            )

            // Depth sensitivity builds meta from straightDepth, which is also the primary score,
            // plus the two shoulder depths.
            25 -> RankingDepthSensitivity(
                rank = primaryPercentile,
                score = scoreFormatted,
                populationSize = statsCount,
                comparedPopulation = comparedPopulation,
                meta = RankingDepthSensitivity.Meta(
                    straightDepth = secondaryData["straightDepth"]?.let {
                        // Each Depth entry is null unless both the result and the profile supplied
                        // that key.
                        RankingDepthSensitivity.Meta.Depth(it.rank, it.scoreFormatted)
                    },
                    leftShoulderDepth = secondaryData["leftShoulderDepth"]?.let {
                        RankingDepthSensitivity.Meta.Depth(it.rank, it.scoreFormatted)
                    },
                    rightShoulderDepth = secondaryData["rightShoulderDepth"]?.let {
                        RankingDepthSensitivity.Meta.Depth(it.rank, it.scoreFormatted)
                    }
                )
            )

            else -> null
        }
    }

    /**
     * Formata score baseado no tipo de atividade.
     */
    private fun formatScore(score: Double, activityId: Int): String {
        // Only id 20 gets special formatting. Every other id, including ids that
        // buildActivityRanking does not handle, uses two decimals through String.format with the
        // JVM default locale, so the decimal separator follows that locale. For example, 123.456
        // becomes "123.46" where the default locale uses a period.
        return when (activityId) {
            // The score is treated as logMAR and converted to a Snellen-style fraction. A score of
            // 0.3 gives 20 × 10^0.3 ≈ 39.9, which rounds to "20/40". A score of 0.0 gives "20/20",
            // and a negative score gives a denominator below 20, for example -0.1 gives "20/16".
            20 -> "20/${(20.0 * 10.0.pow(score)).roundToInt()}" // Visual Clarity (logMAR -> 20/ft)
            else -> String.format("%.2f", score) // Default
        }
    }

}
