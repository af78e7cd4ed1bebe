/*
 * Checks whether any tutorial video from TutorialVideosService needs an update and publishes the
 * outcome through a state flow. needsUpdate sets Loading at once, then fetches the list on the IO
 * dispatcher and replaces Loading with Success.
 */
package com.dalvirel.baseframework.viewmodel

import com.mellaria.kmm.viewmodel.KMMViewModel
import com.mellaria.kmm.viewmodel.coroutineScope
import com.dalvirel.baseframework.model.result.GenericExecutionResult
import com.dalvirel.baseframework.service.TutorialVideosService

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow

class TutorialVideosViewModel(
    private val tutorialVideosService: TutorialVideosService
) : KMMViewModel() {

    /**
     * This holds Nothing until needsUpdate is first called; only this class writes it, and readers
     * get the read-only view.
     */
    private val _needsUpdateStateFlow = MutableStateFlow<GenericExecutionResult<Boolean>>(GenericExecutionResult.Nothing)
    var needsUpdateStateFlow = _needsUpdateStateFlow.asStateFlow()

    fun needsUpdate() {
        _needsUpdateStateFlow.value = GenericExecutionResult.Loading

        viewModelScope.coroutineScope.launch( Dispatchers.IO ) {
            try {
                val videos = tutorialVideosService.getVideos()
                // This is true if at least one video has needUpdate set; an empty list gives
                // false.
                val needsUpdate = videos.any { it.needUpdate }

                println("TutorialVideos - Needs update result: $needsUpdate")
                _needsUpdateStateFlow.value = GenericExecutionResult.Success(needsUpdate)
            } catch (e: Exception) {
                // A failed check is reported as "no update needed"
                _needsUpdateStateFlow.value = GenericExecutionResult.Success(false)
            }
        }
    }
}
