/*
 * Registers the six tutorial steps in order and, as their listener, switches the skip and repeat
 * buttons when a step starts.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.TutorialListener
import com.dalvirel.activityframework.tool.GenericTutorial

class Tutorial(config: ToolRunConfig) : GenericTutorial(config), TutorialListener {

    override suspend fun sceneMainImpl() {
        // The order of the arguments sets the order in which the steps run.
        registerSteps(
            this,
            ToolTutorialStep1(this),
            ToolTutorialStep2(this),
            ToolTutorialStep3(this),
            ToolTutorialStep4(this),
            ToolTutorialStep5(this),
            ToolTutorialStep6(this)
        )
    }

    override suspend fun executeNextStep() {
    }

    override fun startingStep(tutorialStep: AbstractToolTutorialStep) {
        // Step 1 shows skip and hides repeat, and step 6 does the reverse; the when has no else,
        // so any other step leaves both buttons as they were.
        when (tutorialStep) {
            is ToolTutorialStep1 -> {
                skipTutorialButton.visible = true
                repeatTutorialButton.visible = false
            }

            is ToolTutorialStep6 -> {
                skipTutorialButton.visible = false
                repeatTutorialButton.visible = true
            }
        }
    }

    override fun endingStep(tutorialStep: AbstractToolTutorialStep) {
    }
}
