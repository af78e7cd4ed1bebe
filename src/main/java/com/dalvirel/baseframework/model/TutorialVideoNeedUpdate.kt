/*
 * Pairs a TutorialVideo with one download state per video type; the derived flags OR the two
 * states, and list joins each present video with its state. The states are mutable vars, so
 * deepCopy gives the copy its own ones.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

// Data class to track which videos need updating
@Serializable
data class TutorialVideoNeedUpdate(
    val tutorialVideo: TutorialVideo,
    var introState: VideoDownloadState = VideoDownloadState(),
    var tutorialState: VideoDownloadState = VideoDownloadState()
) {
    val needUpdate: Boolean
        get() = introState.needUpdate || tutorialState.needUpdate

    val error: Boolean
        get() = introState.error || tutorialState.error

    val list: List<Triple<TutorialVideoType, VideoInfo, VideoDownloadState>>
        get() = tutorialVideo.videos.let {
            // Null videos are dropped, so the list holds zero to two entries in INTRO, TUTORIAL
            // order.
            listOfNotNull(
                it[TutorialVideoType.INTRO]?.let { videoInfo ->
                    Triple(TutorialVideoType.INTRO, videoInfo, introState)
                },
                it[TutorialVideoType.TUTORIAL]?.let { videoInfo ->
                    Triple(TutorialVideoType.TUTORIAL, videoInfo, tutorialState)
                }
            )
        }

    /**
     * Copies both states fresh; tutorialVideo stays shared with the original.
     */
    fun deepCopy(): TutorialVideoNeedUpdate {
        return copy(
            introState = introState.copy(),
            tutorialState = tutorialState.copy()
        )
    }
}
