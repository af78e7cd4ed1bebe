/*
 * Asks the screen service whether a named screen is allowed and publishes the answer through one
 * state flow. getScreenAllowed runs on the IO dispatcher in the view model's coroutine scope, sets
 * Loading, then maps the service result. Returned data becomes Success of its isAllowed flag,
 * absent data becomes Invalid, and validation errors pass through. Errors go either to
 * ConnectionError or to updateWithUnauthorizedHandling.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.extension.updateWithUnauthorizedHandling
import com.dalvirel.baseframework.model.result.ApiResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.GenericExecutionResult.ConnectionError
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Invalid
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Loading
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Nothing
import com.dalvirel.baseframework.model.result.GenericExecutionResult.Success
import com.dalvirel.baseframework.model.result.GenericExecutionResult.ValidationError
import com.dalvirel.baseframework.service.ScreenService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import java.nio.channels.UnresolvedAddressException

class ScreenViewModel(
    private val screenService: ScreenService,
    private val authorizationViewModel: AuthorizationViewModel
) : KMMViewModel() {
    private var _isScreenAllowedStateFlow = MutableStateFlow<GenericExecutionResult<Boolean?>>(Nothing)
    /**
     * Read-only view of the same flow, so consumers can observe it while only this class writes to
     * it.
     */
    var isScreenAllowedStateFlow: StateFlow<GenericExecutionResult<Boolean?>> = _isScreenAllowedStateFlow.asStateFlow()

    /**
     * Each call launches a new coroutine; overlapping calls race, and whichever finishes last sets
     * the flow.
     */
    fun getScreenAllowed(name: String) = viewModelScope.coroutineScope.launch(Dispatchers.IO) {
        _isScreenAllowedStateFlow.value = Loading
        val result = screenService.isScreenAllowed(name = name)
        when (result) {
            is ApiResult.Success -> _isScreenAllowedStateFlow.value =
                result.data?.let { Success(it.isAllowed) } ?: Invalid()

            is ApiResult.ValidationError -> _isScreenAllowedStateFlow.value = ValidationError(result.errors)

            is ApiResult.Error -> {
                // An address that could not be resolved is reported as a connection problem rather
                // than going through the unauthorized handling path.
                if (result.exception is UnresolvedAddressException) {
                    _isScreenAllowedStateFlow.value = ConnectionError(result.exception)
                } else {
                    _isScreenAllowedStateFlow.updateWithUnauthorizedHandling(Invalid(), result, authorizationViewModel)
                }
            }
        }
    }
}
