/*
 * Saves activity results through ActivityResultService and publishes the save state on a
 * StateFlow. saveActivityResultWithMetadata writes device, app and demographic fields onto the
 * given result and marks it as a new training station result. It then delegates to
 * saveActivityResult. That method sets Loading, launches the save in the view model scope and maps
 * the Outcome to Invalid or Success. Each call overwrites the single shared flow.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.model.ActivityResultScore
import com.dalvirel.baseframework.model.activityresult.ActivityResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.ActivityResultService
import com.dalvirel.baseframework.smartsync.core.DeferredId
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class ActivityResultViewModel(
  private val activityResultService: ActivityResultService,
  private val authorizationViewModel: AuthorizationViewModel
) : KMMViewModel() {

  /**
   * Starts at Nothing until the first save is requested.
   */
  private val _saveActivityResultStateFlow: MutableStateFlow<GenericExecutionResult<ActivityResultScore>> =
    MutableStateFlow(GenericExecutionResult.Nothing)
  val saveActivityResultStateFlow: StateFlow<GenericExecutionResult<ActivityResultScore>> =
    _saveActivityResultStateFlow.asStateFlow()

  fun saveActivityResult(
    activityResult: ActivityResult,
    sessionTokenType: SessionTokenType  = SessionTokenType.SECONDARY
  ) {
    // Loading is set synchronously, before the coroutine starts.
    _saveActivityResultStateFlow.update { GenericExecutionResult.Loading }
    // No dispatcher is passed here, so the work runs on the scope's own dispatcher.
    viewModelScope.coroutineScope.launch {
      // Outcome variants other than Failure and Success post nothing, so the flow stays at
      // Loading.
      when(val outcome = activityResultService.save(activityResult, sessionTokenType)) {
        is Outcome.Failure -> {
          // Only an UnauthorizedException is reported, using the session type carried by the
          // exception rather than the sessionTokenType argument.
          if(outcome.exception is UnauthorizedException) {
            authorizationViewModel.registerUnauthorizedAccess(outcome.exception.sessionType)
          }
          // Every failure, whether unauthorized or not, ends as Invalid.
          _saveActivityResultStateFlow.update { GenericExecutionResult.Invalid() }
        }
        is Outcome.Success -> {
          // Only the entity from the outcome's data is published.
          _saveActivityResultStateFlow.update { GenericExecutionResult.Success(outcome.data.entity) }
        }
        else -> {}
      }
    }
  }

  fun saveActivityResultWithMetadata(
    activityResult: ActivityResult,
    activityId: Int,
    activitySettingsId: DeferredId,
    deviceId: String?,
    deviceModel: String?,
    androidVersion: Int,
    touchscreenDevice: String?,
    appVersion: String?,
    userOrgId: Long? = null,
    ageRange: String? = null,
    gender: String? = null,
    sessionTokenType: SessionTokenType  = SessionTokenType.PRIMARY
  ) {
    // The caller's object is changed in place, so these values stay on it after the call.
    activityResult.activityId = activityId
    activityResult.activitySettingId = activitySettingsId
    activityResult.deviceId = deviceId
    activityResult.deviceModel = deviceModel
    activityResult.androidVersion = androidVersion
    activityResult.touchscreenDevice = touchscreenDevice
    activityResult.appVersion = appVersion
    // This is always set to true on this path, but not when saveActivityResult is called directly.
    activityResult.isNewTrainingStationResult = true
    activityResult.ageRange = ageRange
    activityResult.gender = gender
    activityResult.userOrgId = userOrgId

    // The token here defaults to PRIMARY, while a direct call to saveActivityResult defaults to
    // SECONDARY.
    saveActivityResult(activityResult, sessionTokenType)
  }
}
