/*
 * Callbacks invoked when a tutorial step starts and when it ends.
 */
package com.dalvirel.activityframework.model

interface TutorialListener {
    fun startingStep(tutorialStep: AbstractToolTutorialStep)

    fun endingStep(tutorialStep: AbstractToolTutorialStep)
}
