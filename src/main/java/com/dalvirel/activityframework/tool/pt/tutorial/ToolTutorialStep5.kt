/*
 * Builds one tutorial screen: a caption box, four element views and three thin white connecting
 * lines, all added to the scene's container. The element views are created and placed inside a
 * coroutine on the scene and stored in the lateinit fields. The line-building code then reads
 * those fields to anchor each line at an element's position. The caption box's forward or back
 * button hands every view to finishStep or rewindStep.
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
import korlibs.korge.view.rotation
import korlibs.korge.view.xy
import korlibs.math.geom.degrees

class ToolTutorialStep5(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    /**
     * Gets each element view in the order it is created: correct option, top, bottom-left,
     * bottom-right.
     */
    private val elements = mutableListOf<PTElementUI>()

    /**
     * Set inside the coroutine in runImpl: userOption1 is the bottom-right view, userOption2 the
     * top one and userOption3 the bottom-left one.
     */
    private lateinit var userOption1: PTElementUI
    private lateinit var userOption2: PTElementUI
    private lateinit var userOption3: PTElementUI
    private lateinit var correctOption: PTElementUI
    private lateinit var unionLine1: SolidRect
    private lateinit var unionLine2: SolidRect
    private lateinit var unionLine3: SolidRect

    /**
     * Nullable so runImpl can remove a box left from an earlier run before creating a new one.
     */
    private var descriptionTextBox: View? = null

    override fun runImpl(onStepFinished: () -> Unit) {
        // 1. Show Text Box
        descriptionTextBox?.removeFromParent()
        // The caption sits at x 960, the same centre column as the correct and top options, with
        // both step buttons enabled.
        descriptionTextBox = TextBox(
            scene,
            "TARGETS WILL BRIEFLY\nAPPEAR IN ALL CIRCLES",
            40.0,
            x = 960.0,
            y = 770.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        ).also { box ->
            scene.sceneContainer.addChild(box)
            
            // Only FORWARD and BACK are handled; any other direction value is ignored.
            box.stepListener = { direction ->
                if (direction == StepDirection.FORWARD) {
                    clearAndAdvance(onStepFinished)
                } else if (direction == StepDirection.BACK) {
                    clearAndRewind()
                }
            }
        }

        // 2. Add elements in a coroutine
        scene.async {
            // Bitmaps for every view come from the shared ImageLoader in the scene's injector.
            val imageLoader = scene.injector.get<ImageLoader>()

            val correctOptionUI = PTElementUI(
                scene = scene,
                imageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_BLACK),
                hideImageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_BLACK)
            ).apply {
                // The correct option sits in the centre column, pushed down by an eighth of its
                // own height, e.g. height 80 gives y = 540 + 10 = 550.
                xy(
                    960.0,
                    540.0 + (height / 8)
                )
                startAlphaEffectAppear(scene.sceneContainer)
            }
            correctOption = correctOptionUI
            elements.add(correctOption)

            val topUserOptionUI = PTElementUI(
                scene = scene,
                imageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                hideImageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // The top option sits one and a half of its heights above 540, e.g. height 80
                // gives y = 540 - 120 = 420.
                xy(
                    960.0,
                    540.0 - (height * (1.5))
                )
                startAlphaEffectAppear(scene.sceneContainer)
            }
            userOption2 = topUserOptionUI
            elements.add(userOption2)

            val bottomLeftUserOptionUI = PTElementUI(
                scene = scene,
                imageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_0_WHITE),
                hideImageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                // The two bottom options are placed 240 px either side of x 960 (720 and 1200) at
                // the same y of 502.5.
                xy(
                    720.0,
                    502.5
                )
                startAlphaEffectAppear(scene.sceneContainer)
            }
            userOption3 = bottomLeftUserOptionUI
            elements.add(userOption3)

            val bottomRightUserOptionUI = PTElementUI(
                scene = scene,
                imageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_RED_LED_NUMBER_1_WHITE),
                hideImageBitmap = imageLoader.get(ImageLoader.ImageType.TUTORIAL_PT_HIDDEN_FIGURE_WHITE)
            ).apply {
                xy(
                    1200.0,
                    502.5
                )
                startAlphaEffectAppear(scene.sceneContainer)
            }
            userOption1 = bottomRightUserOptionUI
            elements.add(userOption1)
        }

        // 3. Add contact lines
        unionLine1 = SolidRect(3, 200, Colors.WHITE).apply {
            xy(userOption2.x, userOption2.y)
            // Alpha starts at 0 so the appear effect can fade the line in rather than flash it
            // first.
            alpha = 0.0
            scene.sceneContainer.addChild(this)
            startAlphaEffectAppear(scene.sceneContainer, 600L)
        }

        unionLine2 = SolidRect(200, 3, Colors.WHITE).apply {
            xy(userOption3.x, userOption3.y)
            alpha = 0.0
            scene.sceneContainer.addChild(this)
            startAlphaEffectAppear(scene.sceneContainer, 600L)
            // Tilted by 15 degrees; the third line uses -13 degrees, so the two lines slant in
            // opposite directions.
            rotation(15.degrees)
        }

        unionLine3 = SolidRect(200, 3, Colors.WHITE).apply {
            xy(correctOption.x, correctOption.y)
            alpha = 0.0
            scene.sceneContainer.addChild(this)
            startAlphaEffectAppear(scene.sceneContainer, 600L)
            rotation((-13).degrees)
        }

        // Adding the element views again after the lines places them later in the container's
        // child list, so they draw over the lines.
        scene.sceneContainer.addChild(correctOption)
        scene.sceneContainer.addChild(userOption2)
        scene.sceneContainer.addChild(userOption3)
        scene.sceneContainer.addChild(userOption1)
    }

    private fun clearAndAdvance(onStepFinished: () -> Unit) {
        // Passes true together with the callback and every view this step created, caption box
        // included.
        finishStep(
            scene,
            true,
            onStepFinished,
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
        // Hands the same set of views to rewindStep, with no finish callback.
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
     * Nothing to release here; the views are only cleared through the caption box's step buttons.
     */
    override fun stop() {}
}
