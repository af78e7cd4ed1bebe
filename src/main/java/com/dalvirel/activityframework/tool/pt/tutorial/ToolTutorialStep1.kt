/*
 * Runs one tutorial step that shows a description box, fades in a thin white line and
 * asynchronously builds three option elements in a row across the screen centre. runImpl assigns
 * the lateinit views, and clearAndAdvance later hands all of them to finishStep, so the forward
 * step relies on runImpl, including its async block, having finished first. The text box's step
 * listener is the only path that ends the step and calls the callback.
 */
package com.dalvirel.activityframework.tool.pt.tutorial

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.extension.startAlphaEffectAppear
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.PTElementUI
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.util.ImageLoader
import korlibs.image.color.Colors
import korlibs.io.async.async
import korlibs.korge.view.SolidRect
import korlibs.korge.view.View
import korlibs.korge.view.xy

/**
 * Tutorial step 1
 *
 * @param scene Scene parent
 */
class ToolTutorialStep1(
    private val scene: GenericTutorial
) : AbstractToolTutorialStep() {

    /**
     * Bottom descriptionTextBox
     */
    private lateinit var descriptionTextBox: View

    /**
     * Line behind the options
     */
    private lateinit var unionLine: SolidRect

    /**
     * Correct chose option
     */
    private lateinit var correctOption: PTElementUI

    /**
     * Second user option
     */
    private lateinit var userOption2: PTElementUI

    /**
     * First user option
     */
    private lateinit var userOption1: PTElementUI

    /**
     * Tutorial elements
     */
    private var elements = mutableListOf<PTElementUI>()

    override fun runImpl(callback: () -> Unit) {
        //bottom descriptionTextBox
        descriptionTextBox = TextBox(
            this.scene,
            "TARGETS WILL BRIEFLY\nAPPEAR IN ALL CIRCLES",
            textSize = 40.0,
            x = 960.0, y = 770.0,
            stepForwardEnabled = true
        ).also { box ->
            this.scene.sceneContainer.addChild(box)
            // Only a forward step clears the views and advances; any other direction is ignored.
            box.stepListener = { sceneStep ->
                if (sceneStep == StepDirection.FORWARD)
                    clearAndAdvance(callback)
            }
        }

        unionLine = SolidRect(500, 3, Colors.WHITE).apply {
            xy(750, 505)
            // Starts fully transparent so the appear effect can fade it in after the 600 delay.
            alpha = 0.0
            startAlphaEffectAppear(this@ToolTutorialStep1.scene.sceneContainer, delay = 600)
        }

        //user options
        this.scene.async {
            // The image loader comes from the scene's injector inside the coroutine, so the images
            // are fetched asynchronously.
            val loader = this@ToolTutorialStep1.scene.injector.get<ImageLoader>()
            correctOption = PTElementUI(
                this@ToolTutorialStep1.scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_BLACK),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
            ).apply {
                // The element is raised by a quarter of its own height; with a height of 200 its y
                // is 540 - 50 = 490.
                xy(960.0, 540.0 - height / 4)
                startAlphaEffectAppear(this@ToolTutorialStep1.scene.sceneContainer)
            }
            elements.add(correctOption)
            userOption2 = PTElementUI(
                this@ToolTutorialStep1.scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // Each side option sits 1.5 of its own widths from the centre one; with a width of
                // 200 this one lands at x = 960 - 300 = 660.
                xy(correctOption.x - width * 1.5, correctOption.y)
                startAlphaEffectAppear(this@ToolTutorialStep1.scene.sceneContainer)
            }
            elements.add(userOption2)
            userOption1 = PTElementUI(
                this@ToolTutorialStep1.scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // Mirrors userOption2; with a width of 200 this one lands at x = 960 + 300 = 1260.
                xy(correctOption.x + width * 1.5, correctOption.y)
                startAlphaEffectAppear(this@ToolTutorialStep1.scene.sceneContainer)
            }
            elements.add(userOption1)
            // The line is added first so it draws behind the options, which are added later and
            // draw on top.
            this@ToolTutorialStep1.scene.sceneContainer.apply {
                addChild(unionLine)
                addChild(userOption2)
                addChild(correctOption)
                addChild(userOption1)
            }
        }
    }

    /**
     * Cleans all ui elements and advances
     *
     * @param callback Passed on to finishStep
     */
    private fun clearAndAdvance(callback: () -> Unit) {
        // All five views created in runImpl are passed to finishStep, which then runs the
        // callback.
        finishStep(scene, true, callback, unionLine, userOption2, correctOption, userOption1, descriptionTextBox)
    }

    /**
     * Stopping needs no work here, because views are only removed through clearAndAdvance.
     */
    override fun stop() = Unit
}
