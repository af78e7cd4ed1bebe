/*
 * Publishes the service's assessments as a GenericExecutionResult StateFlow, built from both the
 * assessment flow and the sync status, and exposes an IO-dispatched refresh trigger.
 */
package com.dalvirel.baseframework.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvirel.baseframework.extension.toExecutionResultState
import com.dalvirel.baseframework.model.Assessment
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.AssessmentService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

class AssessmentViewModel(private val assessmentService: AssessmentService) : ViewModel() {

    /**
     * Converts the assessment entity flow to execution result
     */
    val getAssessmentsStateFlow: StateFlow<GenericExecutionResult<List<Assessment>>> =
        assessmentService.assessments.toExecutionResultState(
            assessmentService.syncStatus,
            viewModelScope
        )

    /**
     * Fire-and-forget: the caller gets the Job, and whatever refreshAssessments returns is ignored
     * here.
     */
    fun refreshAssessments() = viewModelScope.launch(Dispatchers.IO) {
        assessmentService.refreshAssessments()
    }
}
