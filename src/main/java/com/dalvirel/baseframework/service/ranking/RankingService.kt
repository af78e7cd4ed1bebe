package com.dalvirel.baseframework.service.ranking

import com.dalvirel.baseframework.model.ranking.AbstractRanking
import com.dalvirel.baseframework.model.result.Outcome

/**
 * Interface para serviço de cálculo/recuperação de rankings de avaliações.
 *
 * O ranking compara os resultados de uma avaliação com a população de referência,
 * fornecendo percentis e métricas comparativas para cada atividade.
 *
 */
interface RankingService {
    /**
     * Obtém o ranking de uma avaliação específica.
     *
     * @param evaluationId ID da avaliação
     * @param customTagIds IDs de tags personalizadas (opcional).
     * @return Outcome.Success com lista de rankings por atividade,
     *         ou Outcome.Failure com erro
     */
    suspend fun getRanking(evaluationId: String, customTagIds: List<Long>? = null): Outcome<List<AbstractRanking>>
}
