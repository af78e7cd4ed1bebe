/*
 * Fetches a user's training plan run step through the service and publishes the request state on a
 * StateFlow. A call to getUserActivityPlanSequenceRun sets Loading, then fetches on Dispatchers.IO
 * inside the view model scope. The ApiResult is then mapped: an error becomes Invalid with
 * unauthorized handling, a success with data becomes Success, and validation errors are passed on.
 * getLastUserActivityPlanSequenceRun reads the service directly and never touches the flow.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.constant.TrainingPlanActionEnum
import com.dalvirel.baseframework.extension.updateWithUnauthorizedHandling
import com.dalvirel.baseframework.model.TrainingPlanRunStep
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.ActivityPlanSequenceRunService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActivityPlanSequenceRunViewModel(
  private val activityPlanSequenceRunService: ActivityPlanSequenceRunService,
  private val authorizationViewModel: AuthorizationViewModel
) : KMMViewModel() {

  /**
   * Starts at Nothing, so observers see that no request has run yet.
   */
  private var _userTrainingPlanRun: MutableStateFlow<GenericExecutionResult<TrainingPlanRunStep>> =
    MutableStateFlow(GenericExecutionResult.Nothing)
  val userTrainingPlanRun: StateFlow<GenericExecutionResult<TrainingPlanRunStep>> = _userTrainingPlanRun.asStateFlow()

  /**
   * This is a synchronous passthrough, so it leaves the published state unchanged.
   */
  fun getLastUserActivityPlanSequenceRun(): TrainingPlanRunStep? =
    activityPlanSequenceRunService.getLastUserActivityPlanSequenceRun()

  @Suppress("unused")
  fun getUserActivityPlanSequenceRun(
    trainingPlanId: Long,
    trainingPlanAction: TrainingPlanActionEnum,
    sessionTokenType: SessionTokenType  = SessionTokenType.SECONDARY
  ) {
    // Loading is set before the launch, so observers see it even before the coroutine starts.
    _userTrainingPlanRun.update { GenericExecutionResult.Loading }
    viewModelScope.coroutineScope.launch(Dispatchers.IO) {
      val result = activityPlanSequenceRunService.getUserActivityPlanSequenceRun(
        trainingPlanId = trainingPlanId,
        trainingPlanAction = trainingPlanAction,
        sessionTokenType = sessionTokenType
      )
      when(result) {
        is ApiResult.Error -> {
          // The error result and authorizationViewModel are handed to the extension, which is left
          // to handle an unauthorized response.
          _userTrainingPlanRun.updateWithUnauthorizedHandling(
            valueToPost = GenericExecutionResult.Invalid(),
            result,
            authorizationViewModel
          )
        }
        is ApiResult.Success -> {
          // A success with null data posts nothing, so the flow stays at Loading.
          result.data?.let { data ->
            _userTrainingPlanRun.update { GenericExecutionResult.Success(data) }
          }
        }
        is ApiResult.ValidationError -> {
          // The service's validation errors are forwarded unchanged.
          _userTrainingPlanRun.update { GenericExecutionResult.ValidationError(result.errors) }
        }
      }
    }
  }

}
