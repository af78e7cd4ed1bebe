package com.dalvirel.baseframework.service.ranking

import org.apache.commons.math3.analysis.interpolation.LinearInterpolator
import org.apache.commons.math3.analysis.interpolation.SplineInterpolator
import org.apache.commons.math3.analysis.interpolation.UnivariateInterpolator

object RankingMath {
    /**
     * Converte valor interpolado (0.0-1.0) para escala 1-99.
     *
     */
    private fun convertTo100(value: Double, isLowerBetter: Boolean): Double {
        // For lower-is-better activities the level is flipped, so 0.2 becomes 0.8 and rank 80.
        val processedValue = if (isLowerBetter) 1.0 - value else value
        val scaled = processedValue * 100
        // Ranks never reach 0 or 100: 0.0 maps to 1, and 0.997 maps to 99.
        return scaled.coerceIn(1.0, 99.0)
    }

    /**
     * Calcula o percentil/rank de um score comparado com uma distribuição estatística.
     *
     * Usa um modelo monotônico:
     * - Interpolação linear dentro do range
     * - Extrapolação linear fora do range
     * - Interpolação linear também para distribuições maiores
     *
     * @param score O score a ser ranqueado.
     * @param pScores Os scores dos quantis da base histórica.
     * @param pLevels Os níveis dos quantis (ex: [0.0, 0.25, ..., 1.0]).
     * @param isLowerBetter Se scores menores são melhores.
     * @return Percentil (1-99).
     */
    fun calculatePercentileQ(
        score: Double,
        pScores: List<Double>,
        pLevels: List<Double>,
        isLowerBetter: Boolean,
    ): Double {
        // Missing or mismatched quantiles give a neutral 50 instead of throwing.
        if (pScores.isEmpty() || pScores.size != pLevels.size) {
            return 50.0
        }

        // 1. COMPRESSÃO MONOTÔNICA
        val groupedPoints = pScores
            .zip(pLevels)
            .groupBy({ it.first }, { it.second })

        // Quantiles can repeat a score along a flat stretch of the distribution. Grouping keeps
        // one point per score, with its highest level, because the interpolators require strictly
        // increasing x. For example, pScores [10, 10, 20] with levels [0.0, 0.25, 1.0] become (10,
        // 0.25) and (20, 1.0).
        val uniqueScores = groupedPoints.keys.sorted().toDoubleArray()
        // Every group holds at least one level, so maxOrNull never yields null here.
        val maxProbabilitiesPerScore = uniqueScores.map { score ->
            groupedPoints[score]!!.maxOrNull()!!
        }.toDoubleArray()

        // 2. INTERPOLAÇÃO/EXTRAPOLAÇÃO
        if (uniqueScores.size < 2) return 50.0

        // This is reached only with at least two distinct scores, which the end-segment indices
        // below need.
        val interpolatedValue = when {
            // EXTRAPOLAÇÃO: Score Abaixo do Mínimo Histórico
            score < uniqueScores.first() -> {
                extrapolateLinear(
                    score,
                    x0 = uniqueScores[0],
                    x1 = uniqueScores[1],
                    y0 = maxProbabilitiesPerScore[0],
                    y1 = maxProbabilitiesPerScore[1],
                )
            }
            // EXTRAPOLAÇÃO: Score Acima do Máximo Histórico
            score > uniqueScores.last() -> {
                val n = uniqueScores.size
                extrapolateLinear(
                    score,
                    x0 = uniqueScores[n - 2],
                    x1 = uniqueScores[n - 1],
                    y0 = maxProbabilitiesPerScore[n - 2],
                    y1 = maxProbabilitiesPerScore[n - 1],
                )
            }
            // INTERPOLAÇÃO: Score Dentro do Range
            else -> {
                // Straight lines between points keep the ranking monotonic for any number of
                // points.
                val interpolator: UnivariateInterpolator = if (uniqueScores.size == 2) {
                    LinearInterpolator()
                } else {
                    LinearInterpolator()
                }
                val interpolation = interpolator.interpolate(uniqueScores, maxProbabilitiesPerScore)
                // The score lies inside [first, last] here. The spline function throws outside its
                // knots, which is why out-of-range scores go through extrapolateLinear instead.
                interpolation.value(score)
            }
        }

        // Extrapolation can leave [0, 1]. For example, a slope of 0.02 per
        // unit, 10 units below a first point at 0.1, projects -0.1, which is clamped to 0.
        val valueClampedTo0to1 = interpolatedValue.coerceIn(0.0, 1.0)

        return convertTo100(valueClampedTo0to1, isLowerBetter)
    }


    /**
     * Extrapolação Linear: Estende a reta definida pelos dois pontos mais
     * externos da distribuição. Garante crescimento/decaimento suave e monotônico.
     * @param score O score a ser extrapolado.
     * @param x0 score (menor/maior) histórico.
     * @param x1 score (menor/maior) histórico.
     * @param y0 Probabilidade de x0.
     * @param y1 Probabilidade de x1.
     */
    private fun extrapolateLinear(
        score: Double,
        x0: Double, x1: Double,
        y0: Double, y1: Double,
    ): Double {
        // y = y0 + (y1 - y0) / (x1 - x0) * (score - x0)
        val slope = (y1 - y0) / (x1 - x0)
        // x1 > x0 always holds because the points are distinct and sorted, so the slope never
        // divides by zero. For example, with (10, 0.1) and (20, 0.3), a score of 5 gives 0.1 +
        // 0.02 × (−5) = 0.0.
        val projectedY = y0 + slope * (score - x0)

        // O resultado será naturalmente limitado à faixa [0.01, 0.99] pelo convertTo100
        return projectedY
    }
}
