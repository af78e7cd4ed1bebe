/*
 * Preloads six tutorial images, then registers five steps with this scene passed as the listener.
 * As each step starts, startingStep toggles the skip and repeat buttons by the step's type.
 * finishStep shows the next button, while executeNextStep and endingStep do nothing here.
 */
package com.dalvirel.activityframework.tool.pt.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.TutorialListener
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.util.ImageLoader
import com.dalvirel.activityframework.util.ImageLoader.ImageType

class Tutorial(config: ToolRunConfig) : GenericTutorial(config),
    TutorialListener {

    override suspend fun sceneMainImpl() {
        val imageLoader = injector.get<ImageLoader>()

        // The images come in black and white pairs for each figure.
        imageLoader.load(
            arrayListOf(
                ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_BLACK,
                ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE,
                ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_BLACK,
                ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE,
                ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK,
                ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE
            )
        )

        registerSteps(
            this,
            ToolTutorialStep5(this),
            ToolTutorialStep6(this),
            ToolTutorialStep7(this),
            ToolTutorialStep8(this),
            ToolTutorialStepLastMessage(this)
        )
    }

    /**
     * This only shows the next button and never hides it in this class.
     */
    fun finishStep() {
        nextButton.visible = true
    }

    override suspend fun executeNextStep() {}

    override fun startingStep(tutorialStep: AbstractToolTutorialStep) {
        // Steps of any other type leave both buttons as they are, so the visibility set here lasts
        // until the last message starts.
        if (tutorialStep is ToolTutorialStep1) {
            skipTutorialButton.visible = true
            repeatTutorialButton.visible = false
        } else if (tutorialStep is ToolTutorialStepLastMessage) {
            skipTutorialButton.visible = false
            repeatTutorialButton.visible = true
        }
    }

    override fun endingStep(tutorialStep: AbstractToolTutorialStep) {}
}
