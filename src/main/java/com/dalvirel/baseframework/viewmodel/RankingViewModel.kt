/*
 * Fetches ranking lists for a primary evaluation and an optional secondary one, publishing each
 * into its own state flow. The public getEvaluationRanking sets the primary flow to Loading, then
 * starts one IO coroutine per evaluation through the private overload. That overload calls the
 * ranking service and writes Success with the list, or hands Invalid and the wrapped exception to
 * updateWithUnauthorizedHandling along with the authorization view model. The two fetches run
 * concurrently, so either flow can settle first.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.extension.updateWithUnauthorizedHandling
import com.dalvirel.baseframework.model.ranking.AbstractRanking
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Invalid
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Loading
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Nothing
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Success
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.ranking.RankingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

class RankingViewModel(private val rankingService: RankingService, private val authorizationViewModel: AuthorizationViewModel) : ViewModel() {
    private var _getEvaluationPrimaryRankingStateFlow: MutableStateFlow<GenericExecutionResult<List<AbstractRanking>>> = MutableStateFlow(Nothing)
    private var _getEvaluationSecondaryRankingStateFlow: MutableStateFlow<GenericExecutionResult<List<AbstractRanking>>> = MutableStateFlow(Nothing)

    val getEvaluationPrimaryRankingStateFlow get() = _getEvaluationPrimaryRankingStateFlow
    val getEvaluationSecondaryRankingStateFlow get() = _getEvaluationSecondaryRankingStateFlow

    fun getEvaluationRanking(
        evaluationId: String,
        secondaryEvaluationId: String? = null,
        tagIds: List<Long>? = null
    ) {
        _getEvaluationPrimaryRankingStateFlow.value = Loading
        getEvaluationRanking(evaluationId, tagIds, _getEvaluationPrimaryRankingStateFlow)

        // With no secondary id, the secondary flow is reset to Nothing so a result from an earlier
        // call does not stay visible; otherwise it keeps its previous value until its fetch
        // completes.
        secondaryEvaluationId?.let { secondaryEvaluationId ->
            getEvaluationRanking(secondaryEvaluationId, tagIds, _getEvaluationSecondaryRankingStateFlow)
        } ?: run {
            _getEvaluationSecondaryRankingStateFlow.value = Nothing
        }
    }

    private fun getEvaluationRanking(
        evaluationId: String,
        tagIds: List<Long>?,
        resultStateFlow: MutableStateFlow<GenericExecutionResult<List<AbstractRanking>>>
    ) = viewModelScope.launch(Dispatchers.IO) {
        // Outcome variants other than Success and Failure leave the target flow unchanged.
        when (val result = rankingService.getRanking(evaluationId = evaluationId, customTagIds = tagIds)) {
            is Outcome.Success -> resultStateFlow.value = Success(result.data)
            is Outcome.Failure -> resultStateFlow.updateWithUnauthorizedHandling(Invalid(), ApiResult.Error<Any>(result.exception), authorizationViewModel)
            else -> {}
        }
    }

}
