/*
 * Exposes an evaluation's local and remote state to the UI as StateFlows of
 * GenericExecutionResult, calling EvaluationService on the IO dispatcher inside viewModelScope.
 * Local reads, activity-result saves and auto-completion all write the same local evaluation flow,
 * so its collectors see each change to the local evaluation. Remote calls return an Outcome, which
 * is checked for an UnauthorizedException before it is mapped to a state.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.extension.toExecutionResultState
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.Evaluation
import com.dalvirel.baseframework.model.EvaluationIntake
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.evaluation.EvaluationService
import com.dalvirel.baseframework.smartsync.core.CacheItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class EvaluationViewModel(
    private val evaluationService: EvaluationService,
    private val authorizationViewModel: AuthorizationViewModel
) :
    ViewModel() {

    /**
     * Starts as Nothing. getEvaluationLocal sets it to Loading, then Success, Invalid or Error.
     * saveActivityResultLocal also writes Success here, and autoCompleteEvaluation writes Error.
     */
    private val _getEvaluationLocal =
        MutableStateFlow<GenericExecutionResult<Evaluation>>(GenericExecutionResult.Nothing)
    val getEvaluationLocalStateFlow = _getEvaluationLocal.asStateFlow()

    private val _saveActivityResultLocal =
        MutableStateFlow<GenericExecutionResult<Evaluation>>(GenericExecutionResult.Nothing)
    val saveActivityResultLocalStateFlow = _saveActivityResultLocal.asStateFlow()

    private val _saveEvaluationRemote =
        MutableStateFlow<GenericExecutionResult<Evaluation>>(GenericExecutionResult.Nothing)
    val saveEvaluationRemoteStateFlow = _saveEvaluationRemote.asStateFlow()

    /**
     * Built once, when the view model is created, from the service's evaluations and syncStatus
     * flows. No method here sets it; refreshEvaluations changes it only through the service.
     */
    val getEvaluationsRemoteStateFlow: StateFlow<GenericExecutionResult<List<CacheItem<Evaluation>>>> =
        evaluationService.evaluations.toExecutionResultState(
            evaluationService.syncStatus,
            viewModelScope
        )

    fun getEvaluationLocal() {
        // Loading is set before the coroutine launches, so collectors see it before the IO work
        // begins.
        _getEvaluationLocal.value = GenericExecutionResult.Loading

        viewModelScope.launch(Dispatchers.IO) {
            try {
                val evaluation = evaluationService.getEvaluationLocal()
                // A null from the service means no local evaluation is stored. It maps to Invalid
                // rather than Error.
                if (evaluation == null)
                    _getEvaluationLocal.value = GenericExecutionResult.Invalid()
                else
                    _getEvaluationLocal.value = GenericExecutionResult.Success(evaluation)
            } catch (ex: Exception) {
                _getEvaluationLocal.value = GenericExecutionResult.Error(ex)
            }
        }
    }

    /**
     * Suspends until the service has stored the new evaluation, then starts a reload. The reload
     * runs in its own coroutine, so this returns before the state reaches Success.
     */
    suspend fun startEvaluationLocal(assessment: Assessment, evaluationIntake: EvaluationIntake) {
        evaluationService.startEvaluationLocal(assessment, evaluationIntake)
        getEvaluationLocal()
    }

    fun isEvaluationIntakeValid(evaluationIntake: EvaluationIntake): Boolean {
        return evaluationService.isEvaluationIntakeValid(evaluationIntake)
    }

    /**
     * Emits no Loading state. On success, both flows receive the same updated evaluation, so
     * local-evaluation observers refresh without another read. On failure, only the save flow
     * shows Error, and the local evaluation keeps its last value.
     */
    fun saveActivityResultLocal(activityIndex: Int, result: ActivityResult) {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                val updatedEvaluation =
                    evaluationService.saveActivityResultLocal(activityIndex, result)
                _getEvaluationLocal.value = GenericExecutionResult.Success(updatedEvaluation)
                _saveActivityResultLocal.value = GenericExecutionResult.Success(updatedEvaluation)
            } catch (ex: Exception) {
                _saveActivityResultLocal.value = GenericExecutionResult.Error(ex)
            }
        }
    }

    fun refreshEvaluations() {
        viewModelScope.launch(Dispatchers.IO) {
            // The returned Outcome is used only to detect an unauthorized failure. The refreshed
            // list arrives through getEvaluationsRemoteStateFlow.
            val result = evaluationService.refreshEvaluations()
            checkUnauthorized(result)
        }
    }

    fun saveEvaluationRemote(locationId: Long) {
        _saveEvaluationRemote.value = GenericExecutionResult.Loading

        viewModelScope.launch(Dispatchers.IO) {
            // The save runs once, and its mapped outcome becomes the new state
            _saveEvaluationRemote.value = run {
                try {
                    val result = evaluationService.saveEvaluationRemote(locationId)
                    // This runs before the outcome is mapped, so an unauthorized failure is
                    // registered even though the state only shows Invalid.
                    checkUnauthorized(result)
                    when (result) {
                        is Outcome.Success -> GenericExecutionResult.Success(result.data)
                        is Outcome.Failure -> GenericExecutionResult.Invalid()
                        // SuccessEmpty sets the state back to Nothing, the same value it holds
                        // before any save.
                        Outcome.SuccessEmpty -> GenericExecutionResult.Nothing
                        is Outcome.ValidationError -> GenericExecutionResult.ValidationError(result.errors)
                    }
                } catch (ex: Exception) {
                    GenericExecutionResult.Error(ex)
                }
            }
        }
    }

    private fun checkUnauthorized(result: Outcome<*>) {
        // Only a Failure whose exception is an UnauthorizedException is reported, and its
        // sessionType is passed on. All other outcomes are ignored.
        if (result is Outcome.Failure && result.exception is UnauthorizedException) {
            authorizationViewModel.registerUnauthorizedAccess(result.exception.sessionType)
        }

    }

    fun autoCompleteEvaluation() {
        viewModelScope.launch(Dispatchers.IO) {
            try {
                // getEvaluationLocal launches its own coroutine, so this catch covers only the
                // auto-complete call, not the reload.
                evaluationService.autoCompleteEvaluation()
                getEvaluationLocal()
            } catch (ex: Exception) {
                _getEvaluationLocal.value = GenericExecutionResult.Error(ex)
            }
        }
    }
}
