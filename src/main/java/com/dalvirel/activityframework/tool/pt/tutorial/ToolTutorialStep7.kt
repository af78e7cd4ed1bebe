/*
 * Shows a tutorial step made of a description box, a center element and three outer elements
 * joined by white lines. runImpl first builds the description box and wires its step listener. It
 * then loads the four elements in a coroutine on the scene, places the lines at those elements'
 * positions and adds everything to the scene container. A forward step from the box ends the step
 * as valid and runs the callback; any other direction rewinds it, and both paths pass the same set
 * of views to the base class.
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
import korlibs.korge.view.rotation
import korlibs.korge.view.xy
import korlibs.math.geom.degrees

class ToolTutorialStep7(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    private var elements: MutableList<PTElementUI> = mutableListOf()
    private lateinit var correctOption: PTElementUI
    private lateinit var userOption1: PTElementUI
    private lateinit var userOption2: PTElementUI
    private lateinit var userOption3: PTElementUI
    // lines joining the options
    private lateinit var unionLine1: SolidRect
    private lateinit var unionLine2: SolidRect
    private lateinit var unionLine3: SolidRect
    // element description
    private lateinit var descriptionTextBox: View

    override fun runImpl(callback: () -> Unit) {
        // add a tutorial description
        descriptionTextBox = TextBox(
            scene,
            "REMEMBER THE LOCATION OF THE OUTER TARGET\n         WHICH MATCHED THE CENTER TARGET",
            textSize = 40.0,
            x = 960.0,
            y = 770.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        ).apply {
            scene.sceneContainer.addChild(this)
            // Only FORWARD advances; every other StepDirection value rewinds the step.
            stepListener = { stepChange ->
                if (stepChange == StepDirection.FORWARD) {
                    clearAndAdvance(callback)
                } else {
                    clearAndRewind()
                }
            }
        }

        // load the option elements
        scene.async {
            val imageLoader = scene.injector.get(ImageLoader::class)
            correctOption = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_BLACK),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK),
            ).apply {
                // Sits an eighth of its own height below the screen center at 540; for a height of
                // 160 that gives y 560.
                this.xy(960.0, 540 + this.height / 8)
                this.alpha = 1.0
            }
            elements.add(correctOption)

            userOption2 = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE),
            ).apply {
                // Placed one and a half heights above 540, so for a height of 160 it lands at y
                // 300 and forms the top option.
                this.xy(960.0, (540 - this.height * 1.5))
                this.alpha = 1.0
            }
            elements.add(userOption2)

            userOption3 = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE),
            ).apply {
                // The left and right options, at x 720 and 1200, share y 502.5 and sit 240 px
                // either side of the center x of 960.
                this.xy(720.0, 502.5)
                this.alpha = 1.0
            }
            elements.add(userOption3)

            userOption1 = PTElementUI(
                scene,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE),
            ).apply {
                this.xy(1200.0, 502.5)
                this.alpha = 1.0
            }
            elements.add(userOption1)
        }

        // A 3 by 200 rectangle starts at the top option and runs straight down toward the center
        // element.
        unionLine1 = SolidRect(3, 200, Colors.WHITE).apply {
            this.xy(userOption2.x, userOption2.y)
            this.alpha = 1.0
            scene.sceneContainer.addChild(this)
        }

        // This line is 200 wide and 3 tall and is turned 15 degrees from the left option, while
        // the next line is turned -13 degrees from the center element, so the two slant
        // differently.
        unionLine2 = SolidRect(200, 3, Colors.WHITE).apply {
            this.xy(userOption3.x, userOption3.y)
            this.alpha = 1.0
            scene.sceneContainer.addChild(this)
            this.rotation(15.degrees)
        }

        unionLine3 = SolidRect(200, 3, Colors.WHITE).apply {
            this.xy(correctOption.x, correctOption.y)
            this.alpha = 1.0
            scene.sceneContainer.addChild(this)
            this.rotation((-13).degrees)
        }

        // The options are added after the lines, so they draw over the line ends.
        scene.sceneContainer.addChild(correctOption)
        scene.sceneContainer.addChild(userOption2)
        scene.sceneContainer.addChild(userOption3)
        scene.sceneContainer.addChild(userOption1)
        // userOption1 is the only outer option built from the same NUMBER_1 LED image as
        // correctOption, and it is the one tilted.
        userOption1.tilt(scene, false)
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // Passes the callback and all eight views this step adds to the scene container, so the
        // base class receives the whole set.
        finishStep(scene, validStep = true, callback, unionLine1, unionLine2, unionLine3, userOption1, userOption2, userOption3, correctOption, descriptionTextBox)
    }
    private fun clearAndRewind() {
        // Gets the same views as clearAndAdvance but no callback and no validity flag.
        rewindStep(scene, unionLine1, unionLine2, unionLine3, userOption1, userOption2, userOption3, correctOption, descriptionTextBox)
    }

    override fun stop() {}
}
