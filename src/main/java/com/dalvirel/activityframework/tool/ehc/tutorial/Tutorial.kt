/*
 * A tutorial scene that registers two steps in order, with itself as their listener. As each step
 * starts, it switches which of the skip and repeat buttons is shown.
 */
package com.dalvirel.activityframework.tool.ehc.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.TutorialListener
import com.dalvirel.activityframework.tool.GenericTutorial

class Tutorial(
    config: ToolRunConfig
) : GenericTutorial(config), TutorialListener {

    override suspend fun sceneMainImpl() {
        registerSteps(
            this,
            ToolTutorialStep1(this),
            ToolTutorialStep2(this)
        )
    }

    override suspend fun executeNextStep() {
    }

    /**
     * Skip is visible only during the first step and repeat only during the second; any other step
     * leaves both unchanged.
     */
    override fun startingStep(tutorialStep: AbstractToolTutorialStep) {
        when (tutorialStep) {
            is ToolTutorialStep1 -> {
                skipTutorialButton.visible = true
                repeatTutorialButton.visible = false
            }
            is ToolTutorialStep2 -> {
                skipTutorialButton.visible = false
                repeatTutorialButton.visible = true
            }
        }
    }

    override fun endingStep(tutorialStep: AbstractToolTutorialStep) {
    }
}
