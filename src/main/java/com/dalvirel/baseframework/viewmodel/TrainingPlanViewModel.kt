/*
 * Exposes training plan data to the UI as state flows: one global plan fetched on demand, and the
 * user's plan list derived from the service's plans and sync status. Fetching a global plan sets
 * Loading. Then, under the primary session token context, it loads the plan, downloads its assets
 * while publishing Fetching progress, and ends in Success or Invalid. Any failed service call
 * carrying an UnauthorizedException is reported to the authorization view model with its session
 * type. User plan refreshes run under the secondary session token context.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.constant.ActivityType
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.extension.toExecutionResultState
import com.dalvirel.baseframework.model.TrainingPlan
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.AssetDownloadStatus
import com.dalvirel.baseframework.service.AssetDownloadStatusState
import com.dalvirel.baseframework.service.AssetsService
import com.dalvirel.baseframework.service.TrainingPlanRef
import com.dalvirel.baseframework.service.TrainingPlanService
import com.dalvirel.baseframework.util.withPlatformContext
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

const val TRAINING_PLAN_NEW_TRAINING_STATION_ID = 581

const val TRAINING_PLAN_CONCUSSION_MODULE_ID = 588


class TrainingPlanViewModel(
    private val trainingPlanService: TrainingPlanService,
    private val authorizationViewModel: AuthorizationViewModel,
    private val assetsService: AssetsService
): ViewModel() {
    /**
     * Starts as Nothing, and only getGlobalTrainingPlan writes it, moving through Loading,
     * Fetching and a final Success or Invalid.
     */
    private val _getGlobalTrainingPlanState: MutableStateFlow<GenericExecutionResult<TrainingPlan>> = MutableStateFlow(GenericExecutionResult.Nothing)
    val getGlobalTrainingPlanState: StateFlow<GenericExecutionResult<TrainingPlan>> = _getGlobalTrainingPlanState.asStateFlow()

    /**
     * Built from the service's plan list and sync status and collected in viewModelScope, so it
     * changes when those flows emit rather than through calls here.
     */
    val getUserTrainingPlansState: StateFlow<GenericExecutionResult<List<TrainingPlan>>> =
        trainingPlanService.trainingPlans.toExecutionResultState(trainingPlanService.syncStatus, viewModelScope)

    /**
     * Returns the service result unchanged, with no state update and no unauthorized check.
     */
    suspend fun getUserTrainingPlan(id: Int) = trainingPlanService.getUserTrainingPlan(id)

    fun getGlobalTrainingPlan(id: Int) {
        // Loading is set before the launch, so collectors see it even before the coroutine starts.
        _getGlobalTrainingPlanState.update { GenericExecutionResult.Loading }
        viewModelScope.launch(SessionTokenType.PRIMARY.context()) {
            val getTpResult = trainingPlanService.getGlobalTrainingPlan(id)
            // Runs before branching, so an unauthorized failure is reported even though the state
            // still ends as Invalid.
            checkUnauthorized(getTpResult)
            val result: GenericExecutionResult<TrainingPlan> = when (getTpResult) {
                is Outcome.Success -> {
                    val tp = getTpResult.data
                    val assets = tp.getAssets()
                    // Holds the last status the callback reported; if none arrives it stays IDLE,
                    // and the check below publishes Invalid.
                    var result = AssetDownloadStatus(state = AssetDownloadStatusState.IDLE)
                    withPlatformContext {
                        assetsService.download(assets) { status ->
                            _getGlobalTrainingPlanState.update { GenericExecutionResult.Fetching(status.batchCurrentDownload, status.batchTotalDownloads) }
                            result = status
                        }
                    }

                    // Success only when the last reported status is finished and every asset in the batch was downloaded
                    _getGlobalTrainingPlanState.update { if(result.state == AssetDownloadStatusState.FINISHED && result.batchCurrentDownload == result.batchTotalDownloads) {
                        GenericExecutionResult.Success(tp)
                    } else {
                        GenericExecutionResult.Invalid(message = "Failed to download all assets")
                    } }
                    // Skips the shared update at the end of the coroutine, because the final state
                    // for this branch is already published.
                    return@launch
                }

                is Outcome.Failure -> GenericExecutionResult.Invalid(message = getTpResult.exception.message)
                else -> GenericExecutionResult.Invalid()
            }
            _getGlobalTrainingPlanState.update { result }
        }
    }

    /**
     * Returns the launched Job; refreshed plans reach the UI through getUserTrainingPlansState,
     * not through this call.
     */
    fun refreshUserTrainingPlans() = viewModelScope.launch(SessionTokenType.SECONDARY.context()) {
        checkUnauthorized(trainingPlanService.refreshTrainingPlans())
    }

    /**
     * Results that are not failures, and failures with other exception types, are ignored.
     */
    private fun checkUnauthorized(result: Outcome<*>) {
        if (result is Outcome.Failure) {
            if (result.exception is UnauthorizedException) {
                authorizationViewModel.registerUnauthorizedAccess((result.exception).sessionType)
            }
        }
    }

    /**
     * Delegates straight to the service without changing any state here.
     */
    suspend fun getLevelsForActivity(
        ref: TrainingPlanRef,
        activityType: ActivityType,
        isVersus: Boolean
    ) = trainingPlanService.getLevelsForActivity(ref, activityType, isVersus)
}
