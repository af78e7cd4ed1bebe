/*
 * Runs one tutorial step that shows a center target between two outer targets, with an instruction
 * text box whose step buttons go forward or back. runImpl builds the text box, a horizontal line
 * and three PTElementUI options, then adds them to the scene container. The option images come
 * from the scene's ImageLoader inside an async block. The forward button passes the same five
 * views and the callback to finishStep, and any other direction passes them to rewindStep.
 */
package com.dalvirel.activityframework.tool.pt.tutorial

import com.dalvirel.activityframework.constant.StepDirection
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

class ToolTutorialStep2(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    /**
     * Holds the three options in creation order: center, left, right.
     */
    private var elements = mutableListOf<PTElementUI>()
    private lateinit var correctOption: PTElementUI
    private lateinit var unionLine: SolidRect
    private lateinit var userOption1: PTElementUI
    private lateinit var userOption2: PTElementUI
    /**
     * Keeps the text box so both exit paths can hand it over with the other views.
     */
    private lateinit var descriptionTextBox: View

    override fun runImpl(callback: () -> Unit) {
        val text = "  ONE OF THE OUTER TARGETS WILL\n" +
                "BE THE SAME AS THE CENTER TARGET"

        val textBox = TextBox(
            scene,
            text,
            textSize = 40.0,
            x = 960.0,
            y = 770.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        )
        scene.sceneContainer.addChild(textBox)

        // Only FORWARD advances and runs the callback; every other StepDirection value rewinds.
        textBox.stepListener = {
            when (it) {
                StepDirection.FORWARD -> clearAndAdvance(callback)
                else -> clearAndRewind()
            }
        }
        descriptionTextBox = textBox

        // Spans x 750 to 1250 at y 505, which centers the 500 pixel line on x 1000.
        unionLine = SolidRect(500, 3, Colors.WHITE).xy(750, 505)

        scene.async {
            val imageLoader: ImageLoader = scene.injector.get()
            val redLedNumber0WithOutline = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_BLACK)
            val hiddenFigureBlackWidth = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
            PTElementUI(scene, redLedNumber0WithOutline, hiddenFigureBlackWidth)
                .apply {
                    // Lifts the center option by a quarter of its height; with a height of 200 it
                    // sits at y 490.
                    xy(960.0, 540.0 - (height / 4))
                    alpha = 1.0
                    correctOption = this
                    elements.add(correctOption)
                }
            val redLedNumber1WithOutline = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE)
            val hiddenFigureWhite = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            PTElementUI(scene, redLedNumber1WithOutline, hiddenFigureWhite)
                .apply {
                    // Places the left option one and a half of its own widths left of center; with
                    // a width of 200 that is x 660.
                    xy(correctOption.x - (width * 1.5), correctOption.y)
                    alpha = 1.0
                    userOption2 = this
                    elements.add(userOption2)
                }

            val redLedNumber2WithOutline = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE)
            // The right option uses the same white hidden figure as the left option, with a
            // different LED image.
            val hiddenFigureBlackWhite = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            PTElementUI(scene, redLedNumber2WithOutline, hiddenFigureBlackWhite)
                .apply {
                    // Mirrors the left option; with a width of 200 it lands at x 1260.
                    xy(correctOption.x + (width * 1.5), correctOption.y)
                    alpha = 1.0
                    userOption1 = this
                    elements.add(userOption1)
                }
        }

        // The line is added first so the options drawn after it appear on top.
        scene.sceneContainer.addChild(unionLine)
        // Reads the options assigned inside the async block; reading a lateinit field before it is
        // assigned throws.
        scene.sceneContainer.addChild(userOption2)
        scene.sceneContainer.addChild(correctOption)
        scene.sceneContainer.addChild(userOption1)

        userOption2.tilt(scene, false)
        correctOption.tilt(scene, false)
    }


    private fun clearAndAdvance(callback: () -> Unit) {
        // Passes the same five views as clearAndRewind, so any view added to this step belongs in
        // both lists.
        finishStep(
            scene,
            validStep = true,
            callback = callback,
            views = *arrayOf(
                unionLine,
                userOption2,
                correctOption,
                userOption1,
                descriptionTextBox
            )
        )
    }

    private fun clearAndRewind() {
        rewindStep(
            scene,
            *arrayOf(
                unionLine,
                userOption2,
                correctOption,
                userOption1,
                descriptionTextBox
            )
        )
    }

    /**
     * Does nothing; the views are only handed off through clearAndAdvance and clearAndRewind.
     */
    override fun stop() {
    }
}
