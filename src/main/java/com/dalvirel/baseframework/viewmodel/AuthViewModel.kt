/*
 * Exposes the auth service's primary and secondary session flows to the UI, mapped to login flags,
 * organization and person, and turns login, validation and session-restore calls into one action
 * state. Each submit sets Loading, runs its service call in a coroutine and maps the Outcome to
 * Success, an Invalid code or Nothing. A shared generation counter, raised by submit, logout and
 * softLogout, lets only the latest request publish, so a late result from an older call is
 * dropped. Logout ends sessions secondary first, then primary, and then clears the action state.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.InvalidCredentialsException
import com.dalvirel.baseframework.exception.SessionExpiredException
import com.dalvirel.baseframework.exception.UserUnknownException
import com.dalvirel.baseframework.model.Organization
import com.dalvirel.baseframework.model.Person
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.AuthService
import com.dalvirel.baseframework.service.SecondarySessionState
import com.dalvirel.baseframework.service.SessionState
import com.dalvirel.baseframework.smartsync.core.CacheItem
import com.dalvirel.baseframework.util.SessionTokenTypeContext
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update

class AuthViewModel(
    private val authService: AuthService
) : KMMViewModel() {
    companion object {
        /**
         * Codes carried by GenericExecutionResult.Invalid; any other failure is reported as -1.
         */
        const val SESSION_EXPIRED = 1
        const val USER_UNKNOWN = 2
        const val INVALID_CREDENTIALS = 3
    }

    val primaryLoginGlobalStateFlow: Flow<SessionState.ProctorLoggedIn?> = authService.primaryLoginStateFlow
    /**
     * True whenever a primary session state is present; a null state means logged out.
     */
    val isPrimaryLoggedIn: Flow<Boolean> = authService.primaryLoginStateFlow.map { it != null }
    val primaryLoginOrganizationStateFlow: Flow<Organization?> = authService.primaryLoginStateFlow.map { it?.organization }
    val secondaryLoginGlobalStateFlow: Flow<SecondarySessionState.ActiveState?> = authService.secondaryLoginStateFlow
    val isSecondaryLoggedIn: Flow<Boolean> = authService.secondaryLoginStateFlow.map { it != null }
    val secondaryLoginPersonStateFlow: Flow<CacheItem<Person>?> = authService.secondaryLoginStateFlow.map { it?.person }

    private val _authActionState = MutableStateFlow<GenericExecutionResult<Unit>>(GenericExecutionResult.Nothing)
    // Raised by every submit and reset, so only the latest submit may publish its result.
    @Volatile private var actionGeneration = 0
    val authActionState: StateFlow<GenericExecutionResult<Unit>> = _authActionState.asStateFlow()

    fun primaryLogin(username: String, password: String) {
        submit { authService.primaryLogin(username, password) }
    }

    fun validateLogin(username: String, password: String) {
        submit { authService.validateLogin(username, password) }
    }

    fun secondaryLogin(uiId: String) {
        submit { authService.secondaryLogin(uiId) }
    }

    fun syncLastPrimarySession() {
        // Passes cached = true so a restored session reports Success with that flag set; a null
        // restore becomes a plain Exception, which matches no known type and maps to Invalid(-1).
        submit(true) {
            authService.restoreLastPrimarySession()?.let {
                Outcome.Success(it)
            } ?: Outcome.Failure(Exception("No persisted session found."))
        }
    }

    private suspend fun doLogout(type: SessionTokenType) {
        // Puts the token type into the coroutine context that authService.logout runs in.
        withContext(SessionTokenTypeContext(type)) {
            authService.logout()
        }
    }

    fun logout(tokenType: SessionTokenType? = null) {
        // Bumping the generation first makes any in-flight submit drop its result, so it cannot
        // overwrite the Nothing set below.
        actionGeneration++
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            // A null tokenType ends both sessions, secondary before primary; a given type ends
            // only that one.
            if (tokenType == null || tokenType == SessionTokenType.SECONDARY) {
                doLogout(SessionTokenType.SECONDARY)
            }
            if (tokenType == null || tokenType == SessionTokenType.PRIMARY) {
                doLogout(SessionTokenType.PRIMARY)
            }

            // Reset happens only after the chosen logouts have returned.
            _authActionState.update { GenericExecutionResult.Nothing }
        }
    }

    fun softLogout() {
        // Clears the state at once without calling the service, and invalidates any pending
        // submit.
        actionGeneration++
        _authActionState.update { GenericExecutionResult.Nothing }
    }

    private fun <T> submit(
        cached: Boolean = false,
        serviceCall: suspend () -> Outcome<T>
    ) {
        // Example: two submits take generations 1 and 2; if the first finishes last, 1 != 2 and
        // its result is discarded.
        val generation = ++actionGeneration
        _authActionState.update { GenericExecutionResult.Loading }

        // Every submit, secondaryLogin included, launches with the primary token type's context.
        viewModelScope.coroutineScope.launch(SessionTokenType.PRIMARY.context()) {
            val result = serviceCall()
            // The generation check sits inside update, so a stale result returns the current value
            // unchanged.
            _authActionState.update { current ->
                if (generation != actionGeneration) return@update current
                when (result) {
                    is Outcome.Failure -> {
                        when (result.exception) {
                            is SessionExpiredException -> {
                                GenericExecutionResult.Invalid(SESSION_EXPIRED)
                            }

                            is UserUnknownException -> {
                                GenericExecutionResult.Invalid(USER_UNKNOWN)
                            }

                            is InvalidCredentialsException -> {
                                GenericExecutionResult.Invalid(INVALID_CREDENTIALS)
                            }

                            else -> {
                                // Exceptions outside the three known types map to -1.
                                GenericExecutionResult.Invalid(-1)
                            }
                        }
                    }

                    is Outcome.Success -> {
                        GenericExecutionResult.Success(Unit, cached)
                    }

                    else -> {
                        // Covers Outcome kinds other than Success and Failure.
                        GenericExecutionResult.Nothing
                    }
                }
            }
        }
    }
}
