/*
 * Runs one tutorial step: a text box says that one outer target matches the center target, and
 * four PTElementUI targets joined by three white bars are drawn on the scene container. runImpl
 * adds the text box at once and builds the targets and bars later in an async block on the scene.
 * The text box's step listener sends a forward step to finishStep and any other direction to
 * rewindStep, and both are given every view this step created. The clear methods read the lateinit
 * views, so they depend on the async block having assigned them first.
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

/**
 * The scene supplies the container, the injector and the coroutine scope that every member here
 * uses.
 */
class ToolTutorialStep6(private val scene: GenericTutorial) : AbstractToolTutorialStep() {

    /**
     * Collects the four targets in the order they are created.
     */
    private var elements: MutableList<PTElementUI> = mutableListOf()
    private lateinit var descriptionTextBox: View
    private lateinit var correctOption: PTElementUI
    private lateinit var unionLine1: SolidRect
    private lateinit var userOption2: PTElementUI
    private lateinit var userOption3: PTElementUI
    private lateinit var unionLine2: SolidRect
    private lateinit var userOption1: PTElementUI
    private lateinit var unionLine3: SolidRect

    override fun runImpl(callback: () -> Unit) {
        // Added to the container immediately, so the text shows before the targets are built; both
        // step arrows are enabled.
        descriptionTextBox = TextBox(this.scene,"  ONE OF THE OUTER TARGETS WILL\nBE THE SAME AS THE CENTER TARGET", 40.0,
            x = 960.0, y = 770.0, stepBackEnabled = true, stepForwardEnabled = true).also { textBox
            ->
            this.scene.sceneContainer.addChild(textBox)
            // FORWARD advances and passes runImpl's callback on; every other direction rewinds.
            textBox.stepListener = { dir ->
                if (dir == StepDirection.FORWARD) {
                    clearAndAdvance(callback)
                } else {
                    clearAndRewind()
                }
            }
        }
        // runImpl returns before this block has finished building the targets and bars.
        this.scene.async {
            // Create the center target and the outer targets
            val imageLoader = this@ToolTutorialStep6.scene.injector.get<ImageLoader>()
            // The center target uses the black images and sits at y = 540 + height / 8; for
            // example, a height of 80 gives y = 550. The height is read after the element is
            // constructed.
            correctOption = PTElementUI(this@ToolTutorialStep6.scene ,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_BLACK),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK))
                .also { ui ->
                    ui.xy(960.0,
                        (540.0 + (ui.height / 8)))
                    ui.alpha = 1.0
                }
            elements.add(correctOption)
            // The top target sits at y = 540 - height * 1.5; for example, a height of 80 gives y =
            // 420.
            userOption2 = PTElementUI(this@ToolTutorialStep6.scene ,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE))
                .also { ui ->
                    ui.xy(960.0,
                        (540.0 - (ui.height * 1.5)))
                    ui.alpha = 1.0
                }
            elements.add(userOption2)
            // The left target, like the top one, shows the number-0 image, so neither matches the
            // center.
            userOption3 = PTElementUI(this@ToolTutorialStep6.scene ,
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE))
                .also { ui ->
                    ui.xy(720.0,
                        502.5)
                    ui.alpha = 1.0
                }
            elements.add(userOption3)
            // The right target shows the same number-1 image as the center, so it is the matching
            // outer target.
            userOption1 = PTElementUI(this@ToolTutorialStep6.scene , imageLoader.get(
                ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE))
                .also { ui ->
                    ui.xy(1200.0,
                        502.5)
                    ui.alpha = 1.0
                }
            elements.add(userOption1)
        // A vertical bar 3 wide and 200 tall, placed at the top target's position.
        unionLine1 = SolidRect(3, 200, Colors.WHITE).also {
            it.xy(userOption2.x, userOption2.y)
            it.alpha = 1.0
            this@ToolTutorialStep6.scene.sceneContainer.addChild(it)
        }
        unionLine2 = SolidRect(200, 3, Colors.WHITE).also {
            it.xy(userOption3.x, userOption3.y)
            it.alpha = 1.0
            this@ToolTutorialStep6.scene.sceneContainer.addChild(it)
            // Rotated 15 degrees about its placement point.
            it.rotation(15.degrees)
        }
        unionLine3 = SolidRect(200, 3, Colors.WHITE).also {
            it.xy(correctOption.x, correctOption.y)
            it.alpha = 1.0
            this@ToolTutorialStep6.scene.sceneContainer.addChild(it)
            // Rotated -13 degrees; this bar starts at the center target, while the other two start
            // at outer targets.
            it.rotation((-13).degrees)
        }
        // The targets are added after the bars, so they draw above the bar ends.
        this@ToolTutorialStep6.scene.sceneContainer.addChild(correctOption)
        this@ToolTutorialStep6.scene.sceneContainer.addChild(userOption2)
        this@ToolTutorialStep6.scene.sceneContainer.addChild(userOption3)
        this@ToolTutorialStep6.scene.sceneContainer.addChild(userOption1)
        // Only the two number-1 targets, the center and the matching one, are tilted, each with
        // false as the second argument.
        correctOption.tilt(this@ToolTutorialStep6.scene,false)
        userOption1.tilt(this@ToolTutorialStep6.scene, false)
        }
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // Passes validStep = true and the same eight views that the rewind path passes.
        finishStep(
            scene,
            validStep = true,
            callback,
            unionLine1,
            unionLine2,
            unionLine3,
            userOption1,
            userOption2,
            userOption3,
            correctOption,
            descriptionTextBox
        )
    }

    private fun clearAndRewind() {
        rewindStep(
            scene,
            unionLine1,
            unionLine2,
            unionLine3,
            userOption1,
            userOption2,
            userOption3,
            correctOption,
            descriptionTextBox
        )
    }

    /**
     * Does nothing; the views are handed off only through the two step-listener paths.
     */
    override fun stop() {}
}
