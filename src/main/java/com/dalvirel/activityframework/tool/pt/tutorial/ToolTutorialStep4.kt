/*
 * Runs one tutorial step: a reference figure sits between two selectable options, all three are
 * hidden, the two options tilt, and the user taps one of them. runImpl resets the tap gate and
 * builds the scene. A timeline coroutine turns on touchEnabled at its end. The first accepted tap
 * turns it off again, so only one answer is judged. The text box's step arrows instead finish or
 * rewind the step directly, clearing the same five views.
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
import korlibs.io.async.launchImmediately
import korlibs.korge.input.onClick
import korlibs.korge.view.SolidRect
import korlibs.korge.view.View
import korlibs.korge.view.xy
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class ToolTutorialStep4(
    private val scene: GenericTutorial
) : AbstractToolTutorialStep() {

    private var currentTarget = 0

    internal lateinit var correctOption: PTElementUI
    internal lateinit var userOption1: PTElementUI
    internal lateinit var userOption2: PTElementUI
    /**
     * Filled inside the async block in the order reference, left option, right option;
     * unHideElements walks this list to reveal every figure.
     */
    internal val elements = mutableListOf<PTElementUI>()

    private var descriptionTextBox: View? = null
    private lateinit var unionLine: SolidRect
    /**
     * Gate for taps: false until the timeline finishes, then set back to false by the first tap
     * that processClickedElement accepts.
     */
    private var touchEnabled: Boolean = false
    private var timelineJob: Job? = null

    override fun runImpl(callback: () -> Unit) {

        currentTarget = 0
        // Reset here so a rerun of the step starts with taps blocked until its own timeline
        // enables them.
        touchEnabled = false

        createScene(
            callback = callback
        )
    }

    private fun createScene(callback: () -> Unit) {
        val textBox = TextBox(
            scene = scene,
            text = "   TAP THE OUTER CIRCLE WHERE \nTHE MATCHING TARGET APPEARED",
            textSize = 40.0,
            x = 960.0,
            y = 770.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        ).also { box ->
            scene.sceneContainer.addChild(box)
            // FORWARD finishes the step as valid whatever the user tapped; any other direction
            // rewinds it.
            box.stepListener = { direction ->
                when (direction) {
                    StepDirection.FORWARD -> clearAndAdvance(callback)
                    else -> clearAndRewind()
                }
            }
        }
        descriptionTextBox = textBox

        // A 500-wide, 3-high white bar spanning x 750 to 1250 at y 505.
        unionLine = SolidRect(500, 3, Colors.WHITE).xy(750, 505)
        val widthMultiple = 1.5

        // Builds the reference figure and the two selectable options on either side of it
        scene.async {
            val loader = scene.injector.get(ImageLoader::class)

            correctOption = PTElementUI(
                scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_BLACK),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
            ).apply {
                // Places the reference at x 960, raised from y 540 by a quarter of its own height.
                xy(960.0, 540.0 - (height / 4))
                alpha = 1.0
            }
            elements.add(correctOption)

            userOption2 = PTElementUI(
                scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // Offsets are one and a half widths from the reference: for a width of 200 this
                // option sits at x 660 and userOption1 at 1260, both level with the reference.
                xy(correctOption.x - (width * widthMultiple), correctOption.y)
                alpha = 1.0
                // The handler passes the element itself, which processClickedElement compares
                // against userOption2 to judge the answer.
                onClick {
                    processClickedElement(this, callback)
                }
            }
            elements.add(userOption2)

            userOption1 = PTElementUI(
                scene,
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                loader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                xy(correctOption.x + (width * widthMultiple), correctOption.y)
                alpha = 1.0
                onClick {
                    processClickedElement(this, callback)
                }
            }
            elements.add(userOption1)
        }

        scene.sceneContainer.apply {
            addChild(unionLine)
            addChild(userOption2)
            addChild(correctOption)
            addChild(userOption1)
        }

        // Cancels any earlier timeline so two sequences never hide, tilt or unlock the same views.
        timelineJob?.cancel()
        timelineJob = scene.launchImmediately {

            // Timing: the figures hide after 1 s and the options tilt 1.5 s later, so taps count
            // only about 2.5 s after the scene is built.
            delay(1000.milliseconds)

            userOption2.startHiding()
            correctOption.startHiding()
            userOption1.startHiding()

            delay(1500.milliseconds)

            userOption2.tilt(scene = scene, userInteraction = true)
            userOption1.tilt(scene = scene, userInteraction = true)

            touchEnabled = true
        }
    }

    override fun stop() {
        timelineJob?.cancel()
    }

    private fun processClickedElement(element: PTElementUI, callback: () -> Unit) {

        scene.launch {

            // Drops taps made before the timeline ends or after an answer has already been taken.
            if (!touchEnabled) {
                return@launch
            }

            // Cleared at once so further taps during the result display launch nothing.
            touchEnabled = false

            userOption1.stopTilt(scene)
            userOption2.stopTilt(scene)

            // The right answer is userOption2, built from the same number-0 images as the
            // reference. userOption1 uses number-1 images.
            val elementValidity = (element == userOption2)

            element.showResult(valid = elementValidity)
            // Reveals every figure, including the reference, so the user can compare their choice
            // with the reference.
            unHideElements()

            // After the delay, the result mark is removed and the step finishes with the validity
            // computed from the tap.
            registerJob(scene, 2000) {
                element.removeResult()
                finishStep(
                    scene = scene,
                    validStep = elementValidity,
                    callback = callback,
                    views = *arrayOf(
                        descriptionTextBox,
                        unionLine,
                        correctOption,
                        userOption2,
                        userOption1
                    )
                )
            }
        }
    }

    private fun unHideElements() {
        elements.forEach {
            it.unhide()
        }
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // Marks the step valid without any tap, because this path comes from the forward arrow.
        finishStep(
            scene = scene,
            validStep = true,
            callback = callback,
            views = *arrayOf(
                descriptionTextBox,
                unionLine,
                correctOption,
                userOption2,
                userOption1
            )
        )
    }

    private fun clearAndRewind() {
        rewindStep(
            scene = scene,
            views = *arrayOf(
                descriptionTextBox,
                unionLine,
                correctOption,
                userOption2,
                userOption1
            )
        )
    }
}
