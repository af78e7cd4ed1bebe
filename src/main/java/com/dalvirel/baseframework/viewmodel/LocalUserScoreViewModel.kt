/*
 * Exposes locally stored scores to UI code as observable state. Each of the four read methods
 * first sets its own StateFlow to Loading. It then fetches from LocalUserScoreService on the IO
 * dispatcher inside the view model's coroutine scope, and publishes Success with the result or
 * Invalid with the exception message. Every flow starts at Nothing and is written only by its
 * matching getter, so a caller collects a flow and then calls that getter. Save, delete and clear
 * calls launch the same way but touch no flow and only print failures.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.model.AverageScore
import com.dalvirel.baseframework.model.LocalUserScore
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.LocalUserScoreService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class LocalUserScoreViewModel(
    private val localUserScoreService: LocalUserScoreService
) : KMMViewModel() {

    // Today top scores
    private val _todayTopScoresState = MutableStateFlow<GenericExecutionResult<List<LocalUserScore>>>(GenericExecutionResult.Nothing)
    /**
     * Read-only view of the backing flow, so only this class can change it; collectors see Nothing
     * until getTodayTopScores is first called.
     */
    val todayTopScoresState: StateFlow<GenericExecutionResult<List<LocalUserScore>>> = _todayTopScoresState.asStateFlow()

    // Week top scores
    private val _weekTopScoresState = MutableStateFlow<GenericExecutionResult<List<LocalUserScore>>>(GenericExecutionResult.Nothing)
    val weekTopScoresState: StateFlow<GenericExecutionResult<List<LocalUserScore>>> = _weekTopScoresState.asStateFlow()

    // All-Time top scores
    private val _allTimeTopScoresState = MutableStateFlow<GenericExecutionResult<List<LocalUserScore>>>(GenericExecutionResult.Nothing)
    val allTimeTopScoresState: StateFlow<GenericExecutionResult<List<LocalUserScore>>> = _allTimeTopScoresState.asStateFlow()

    // All-Time average score
    private val _allTimeAverageScoreState = MutableStateFlow<GenericExecutionResult<AverageScore?>>(GenericExecutionResult.Nothing)
    /**
     * The payload type is nullable, so a Success here may carry null, and collectors must handle
     * that case separately from Invalid.
     */
    val allTimeAverageScoreState: StateFlow<GenericExecutionResult<AverageScore?>> = _allTimeAverageScoreState.asStateFlow()

    fun getTodayTopScores(activitySettingsId: Long) {
        // Loading is set on the caller's thread before the coroutine starts, so a collector sees
        // it at once. If the method is called twice quickly, both launches run and whichever
        // finishes last decides the final value.
        _todayTopScoresState.value = GenericExecutionResult.Loading
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                val scores = localUserScoreService.getTodayTopScores(activitySettingsId)
                _todayTopScoresState.value = GenericExecutionResult.Success(scores)
            } catch (e: Exception) {
                // The exception message can be null, so Invalid may carry no text.
                _todayTopScoresState.value = GenericExecutionResult.Invalid(message = e.message)
            }
        }
    }

    fun getWeekTopScores(activitySettingsId: Long) {
        // Same Loading, fetch and publish sequence as getTodayTopScores, writing only the week
        // flow.
        _weekTopScoresState.value = GenericExecutionResult.Loading
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                val scores = localUserScoreService.getWeekTopScores(activitySettingsId)
                _weekTopScoresState.value = GenericExecutionResult.Success(scores)
            } catch (e: Exception) {
                _weekTopScoresState.value = GenericExecutionResult.Invalid(message = e.message)
            }
        }
    }

    fun getAllTimeTopScores(activitySettingsId: Long) {
        // Same sequence as the other getters, writing only the all-time flow.
        _allTimeTopScoresState.value = GenericExecutionResult.Loading
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                val scores = localUserScoreService.getAllTimeTopScores(activitySettingsId)
                _allTimeTopScoresState.value = GenericExecutionResult.Success(scores)
            } catch (e: Exception) {
                _allTimeTopScoresState.value = GenericExecutionResult.Invalid(message = e.message)
            }
        }
    }

    fun getAllTimeAverageScore(activitySettingsId: Long) {
        _allTimeAverageScoreState.value = GenericExecutionResult.Loading
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                val average = localUserScoreService.getAllTimeAverageScore(activitySettingsId)
                // Whatever the service returns is wrapped as-is, including null.
                _allTimeAverageScoreState.value = GenericExecutionResult.Success(average)
            } catch (e: Exception) {
                _allTimeAverageScoreState.value = GenericExecutionResult.Invalid(message = e.message)
            }
        }
    }

    /**
     * Sets no Loading or result state, and no score or average flow is refreshed after saving. A
     * caller that wants to show the new score must call the relevant getter again.
     */
    fun saveScore(name: String, score: Float, activitySettingsId: Long) {
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                localUserScoreService.saveScore(LocalUserScore(name = name, score = score, activitySettingsId = activitySettingsId))
            } catch (e: Exception) {
                // Failures go only to standard output; nothing visible to the caller reports them.
                println("Error saving score: ${e.message}")
            }
        }
    }

    /**
     * Like saveScore, this leaves todayTopScoresState holding its previous value until
     * getTodayTopScores is called again.
     */
    fun deleteTodayScores(activitySettingsId: Long) {
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                localUserScoreService.deleteTodayScores(activitySettingsId)
            } catch (e: Exception) {
                println("Error deleting today's scores: ${e.message}")
            }
        }
    }

    /**
     * Leaves weekTopScoresState unchanged; call getWeekTopScores afterwards to observe the
     * deletion.
     */
    fun deleteWeekScores(activitySettingsId: Long) {
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                localUserScoreService.deleteWeekScores(activitySettingsId)
            } catch (e: Exception) {
                println("Error deleting week's scores: ${e.message}")
            }
        }
    }

    /**
     * Leaves allTimeTopScoresState unchanged; call getAllTimeTopScores afterwards to observe the
     * deletion.
     */
    fun deleteAllTimeScores(activitySettingsId: Long) {
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                localUserScoreService.deleteAllTimeScores(activitySettingsId)
            } catch (e: Exception) {
                println("Error deleting all-time scores: ${e.message}")
            }
        }
    }

    fun clearAverageScore(activitySettingsId: Long) {
        viewModelScope.coroutineScope.launch(Dispatchers.IO) {
            try {
                // Delegates to the service's clearAverage; allTimeAverageScoreState keeps its last
                // value until getAllTimeAverageScore runs again.
                localUserScoreService.clearAverage(activitySettingsId)
            } catch (e: Exception) {
                println("Error clearing average score: ${e.message}")
            }
        }
    }

}
