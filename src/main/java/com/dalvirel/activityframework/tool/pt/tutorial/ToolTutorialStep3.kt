/*
 * Builds one tutorial screen with a two-line instruction box, a thin white line and three tiles
 * made from loaded images: one in the middle and one on each side. The text box's step listener
 * sends forward presses to finishStep with the caller's callback, and every other direction to
 * rewindStep. Both base-class helpers receive the same five views. The tiles are created inside
 * scene.async, while adding them to the container and tilting one happen after that block.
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
 * Step 3: asks the user to remember which outer target matched the center target.
 */
class ToolTutorialStep3(
    private val scene: GenericTutorial
) : AbstractToolTutorialStep() {

    /**
     * Kept so the forward and back handlers can pass the text box to the base-class helpers along
     * with the other views.
     */
    private lateinit var descriptionTextBox: View
    private lateinit var unionLine: SolidRect

    private lateinit var userOption1: PTElementUI
    private lateinit var userOption2: PTElementUI
    private lateinit var correctOption: PTElementUI

    /**
     * Receives the three tiles in build order: center, left, right.
     */
    private var elements = mutableListOf<PTElementUI>()

    override fun runImpl(callback: () -> Unit) {

        val textBox = TextBox(
            scene = scene,
            text = "REMEMBER THE LOCATION OF THE OUTER TARGET\n         WHICH MATCHED THE CENTER TARGET",
            textSize = 40.0,
            x = 960.0,
            y = 770.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        )
        scene.sceneContainer.addChild(textBox)

        // Only FORWARD passes the callback on, so a back press never invokes it.
        textBox.stepListener = { stepDirection ->
            when (stepDirection) {
                StepDirection.FORWARD -> clearAndAdvance(callback)
                else -> clearAndRewind()
            }
        }

        descriptionTextBox = textBox

        // A 500 by 3 bar with its left edge at x 750, so it spans 750 to 1250 at y 505; it fades
        // in over 600 milliseconds.
        unionLine = SolidRect(500, 3, Colors.WHITE).xy(750, 505)
        unionLine.startAlphaEffectAppear(scene.sceneContainer, 600L)

        // Build the center element and the two outer options
        scene.async {
            val imageLoader = scene.injector.get(ImageLoader::class)

            // Center element
            correctOption = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_BLACK),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
            ).apply {
                // Raised from 540 by a quarter of the tile's own height; for a 200-high tile this
                // gives y 490.
                xy(
                    960.0,
                    540.0 - height / 4
                )
            }
            correctOption.alpha = 1.0
            elements.add(correctOption)

            userOption2 = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // Placed one and a half tile widths left of the center on the same row: for a
                // 200-wide tile that is x 660, and the right option mirrors it at 1260.
                xy(
                    correctOption.x - width * 1.5,
                    correctOption.y
                )
            }
            userOption2.alpha = 1.0
            elements.add(userOption2)

            userOption1 = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                xy(
                    correctOption.x + width * 1.5,
                    correctOption.y
                )
            }
            userOption1.alpha = 1.0
            elements.add(userOption1)

        }

        scene.sceneContainer.addChild(unionLine)
        scene.sceneContainer.addChild(userOption2)
        scene.sceneContainer.addChild(correctOption)
        scene.sceneContainer.addChild(userOption1)
        // Only the left option is tilted; it shows the same number 0 as the center tile.
        userOption2.tilt(scene, false)
    }

    private fun clearAndAdvance(onComplete: () -> Unit) {
        finishStep(scene, true, onComplete, unionLine, userOption2, correctOption, userOption1, descriptionTextBox)
    }

    private fun clearAndRewind() {
        // Passes the same view list as clearAndAdvance, so both paths deal with the same set.
        rewindStep(scene,  unionLine, userOption2, correctOption, userOption1, descriptionTextBox)
    }

    override fun stop() {
    }

}
