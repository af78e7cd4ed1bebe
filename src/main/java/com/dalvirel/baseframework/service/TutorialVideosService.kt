/*
 * Declares tutorial video handling: checking whether updates are needed, downloading them with
 * progress reported through a callback, fetching one video file by activity type and video type,
 * cancelling, and deleting.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.TutorialVideoNeedUpdate
import com.dalvirel.baseframework.model.TutorialVideoType
import korlibs.io.file.VfsFile

interface TutorialVideosService {
    /**
     * The callback takes the list of videos that need updating.
     */
    suspend fun downloadVideos(updatedList: (List<TutorialVideoNeedUpdate>) -> Unit)
    suspend fun getVideos(): List<TutorialVideoNeedUpdate>
    suspend fun needsUpdate(): Boolean

    suspend fun getTutorialVideo(activityTypeId: Long, type: TutorialVideoType): VfsFile?

    fun cancelDownload()

    suspend fun deleteTutorialVideos()
}
