/*
 * Holds an activity type's optional intro and tutorial videos, also viewable keyed by type.
 */
package com.dalvirel.baseframework.model

import kotlinx.serialization.Serializable

@Serializable
data class TutorialVideo(
    val activityTypeId: Int,
    val intro: VideoInfo? = null,
    val tutorial: VideoInfo? = null,
) {
    /**
     * Built on every read; both keys are always present, with null when a video is absent.
     */
    val videos: Map<TutorialVideoType, VideoInfo?>
        get() = mapOf(
            TutorialVideoType.INTRO to intro,
            TutorialVideoType.TUTORIAL to tutorial
        )
}
