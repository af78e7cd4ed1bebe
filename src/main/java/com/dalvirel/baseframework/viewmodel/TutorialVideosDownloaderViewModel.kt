/*
 * Starts tutorial video downloads through TutorialVideosService in the view model's scope and
 * skips a start while isDownloading is set. stopDownload cancels through the service and clears
 * the flag at once.
 */
package com.dalvirel.baseframework.viewmodel

import android.app.Application

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.dalvirel.baseframework.model.TutorialVideoNeedUpdate
import com.dalvirel.baseframework.model.TutorialVideoType
import com.dalvirel.baseframework.service.TutorialVideosService

import korlibs.io.android.withAndroidContext
import korlibs.io.file.VfsFile

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class TutorialVideosDownloaderViewModel(
    private val application: Application,
    val tutorialVideosService: TutorialVideosService
) : ViewModel() {

    private var isDownloading = false

    /** Identifies the latest started download, so only it clears [isDownloading] when it ends. */
    private var downloadGeneration = 0

    /**
     * The returned Job does nothing if a download is already flagged, because the flag is checked
     * inside the coroutine, not at call time.
     */
    fun downloadTutorialVideos(updatedList: (list: List<TutorialVideoNeedUpdate>) -> Unit): Job {
        return viewModelScope.launch {
            if (!isDownloading) {
                isDownloading = true
                val generation = ++downloadGeneration
                try {
                    withAndroidContext(application) {
                        tutorialVideosService.downloadVideos(updatedList)
                    }
                } finally {
                    // For example, download A takes generation 1, stopDownload clears the flag,
                    // then download B takes generation 2; when A ends, 1 != 2, so B stays flagged.
                    if (generation == downloadGeneration) {
                        isDownloading = false
                    }
                }
            }
        }
    }

    fun stopDownload() {
        if (isDownloading) {
            tutorialVideosService.cancelDownload()
            // The flag is cleared here, without waiting for the launched download's finally block,
            // so a new download can start right away.
            isDownloading = false
        }
    }

    suspend fun getTutorialVideo(activityTypeId: Long, type: TutorialVideoType = TutorialVideoType.TUTORIAL): VfsFile? {
        return tutorialVideosService.getTutorialVideo(activityTypeId, type)
    }
}
