/*
 * Keys that select between an activity's intro and tutorial videos.
 */
package com.dalvirel.baseframework.model

enum class TutorialVideoType {
    INTRO,
    TUTORIAL,
}
