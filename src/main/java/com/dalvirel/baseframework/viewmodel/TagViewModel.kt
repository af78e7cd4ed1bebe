/*
 * Exposes TagService's person and evaluation tag lists as state flows and launches coroutines that
 * refresh them. Each refresh result goes through checkUnauthorized, which forwards unauthorized
 * failures to AuthorizationViewModel.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.constant.SessionTokenType
import com.dalvirel.baseframework.exception.UnauthorizedException
import com.dalvirel.baseframework.extension.toExecutionResultState
import com.dalvirel.baseframework.model.Tag
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.model.result.Outcome
import com.dalvirel.baseframework.service.TagService
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class TagViewModel(
    private val tagService: TagService,
    private val authorizationViewModel: AuthorizationViewModel
) : ViewModel() {

    /**
     * Built from the service's person tag flow together with its sync status, and tied to
     * viewModelScope.
     */
    val personTagsState: StateFlow<GenericExecutionResult<List<Tag>>> = tagService.personTags.toExecutionResultState(
        tagService.personTagsSyncStatus,
        viewModelScope
    )

    val evaluationTagsState: StateFlow<GenericExecutionResult<List<Tag>>> = tagService.evaluationTags.toExecutionResultState(
        tagService.evaluationTagsSyncStatus,
        viewModelScope
    )

    /**
     * Only a Failure carrying an UnauthorizedException is reported, with that exception's session
     * type. Successes and other failures are ignored here.
     */
    private fun checkUnauthorized(result: Outcome<*>) {
        if (result is Outcome.Failure && result.exception is UnauthorizedException) {
            authorizationViewModel.registerUnauthorizedAccess(result.exception.sessionType)
        }
    }

    /**
     * Launched with the context from the PRIMARY session token type. The returned Job lets callers
     * cancel or join the refresh.
     */
    fun refreshPersonTags(): Job = viewModelScope.launch(SessionTokenType.PRIMARY.context()) {
        val result = tagService.refreshPersonTags()
        checkUnauthorized(result)
    }

    /**
     * Uses the SECONDARY token type's context, unlike the person tag refresh.
     */
    fun refreshEvaluationTags(): Job = viewModelScope.launch(SessionTokenType.SECONDARY.context()) {
        val result = tagService.refreshEvaluationTags()
        checkUnauthorized(result)
    }
}
