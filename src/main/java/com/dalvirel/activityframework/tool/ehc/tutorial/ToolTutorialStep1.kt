/*
 * Runs the first tutorial step: one target is shown at a time at a fixed position, with a prompt
 * beneath it. Clicking the target removes it and the prompt, shows a centered "GREAT!" for 1.5
 * seconds, then shows the next target. After the third click the step finishes through finishStep.
 * currentTarget, targetUI and descriptionTextBox are shared between showTarget and
 * processTargetClick, and showTarget must assign them before a click can read them.
 */
package com.dalvirel.activityframework.tool.ehc.tutorial

import com.dalvirel.activityframework.extension.text
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TargetUI
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.util.FontLoader
import korlibs.image.color.RGBA
import korlibs.korge.input.mouse
import korlibs.korge.view.View
import korlibs.korge.view.xy
import korlibs.math.geom.Quaternion
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlin.time.Duration.Companion.milliseconds

class ToolTutorialStep1(private val scene: GenericTutorial) : AbstractToolTutorialStep()  {
    /**
     * Index into TARGET_POSITIONS; runImpl resets it and each handled click advances it.
     */
    private var currentTarget = 0

    private lateinit var descriptionTextBox: View
    private lateinit var targetUI: TargetUI

    override fun runImpl(callback: () -> Unit) {
        currentTarget = 0
        showTarget(callback)
    }

    private fun showTarget(callback: () -> Unit) {
        // An index with no map entry would put the target at the origin.
        val x = TARGET_POSITIONS[currentTarget]?.first ?: 0.0
        val y = TARGET_POSITIONS[currentTarget]?.second ?: 0.0

        // With no configured targets the step finishes at once and nothing is shown; the return
        // exits showTarget from inside the inline run block.
        val defaultTarget = scene.config.settings.targets.firstOrNull() ?: kotlin.run {
            finishStep(scene, true, callback)
            return
        }

        val target = defaultTarget.copy().also {
            it.position = Quaternion(x, y, 0.0, 100.0)
        }

        // The prompt is centered horizontally on the target and sits 200 units lower.
        descriptionTextBox = TextBox(
            scene = scene,
            text = "TOUCH THE TARGET",
            x = x,
            y = y + 200,
        )

        scene.sceneContainer.addChild(descriptionTextBox)

        targetUI = scene.targetAppear(target).also { ui ->
            ui.tilt(ui.scene, true, 45)
            // A handler is attached to every view in bviewAll, so a click on any part of the
            // target counts.
            ui.bviewAll.forEach {
                it.mouse {
                    click {
                        processTargetClick(callback)
                    }
                }
            }
        }
    }

    private fun processTargetClick(callback: () -> Unit) {
        val fontLoader: FontLoader = scene.injector.get()
        // The current UI is captured locally so its position is read before the view is removed.
        val targetUI = targetUI
        val x = targetUI.x
        val y = targetUI.y
        targetUI.removeFromParent()

        descriptionTextBox.removeFromParent()

        val successActionTextColor: RGBA = scene.config.theme.successActionTextColor
        val text = scene.text(
            text = "GREAT!",
            size = 40.0,
            color = successActionTextColor,
            font = fontLoader[FontLoader.Font.BOLD_FONT]
        ).also {
            // The text is centered on the target's former position; for example, a width of 120 at
            // x = 960 puts its left edge at 900.
            it.xy(
                x - it.width/2,
                y - it.height/2
            )
        }

        // After the pause, the index runs 0 → 1 → 2 → 3, so the third click finishes the step and
        // earlier clicks show the next position.
        scene.launch {
            delay(1500.0.milliseconds)

            text.removeFromParent()

            currentTarget++

            if (currentTarget > 2) {
                finishStep(scene, true, callback)
            } else {
                showTarget(callback)
            }
        }
    }

    /**
     * Nothing is torn down here, because each click already removes the target and the prompt.
     */
    override fun stop() {
    }

    companion object {
        val TARGET_POSITIONS: Map<Int, Pair<Double, Double>> = mapOf(
            0 to Pair(960.0, 540.0),
            1 to Pair(1500.0, 180.0),
            2 to Pair(250.0, 600.0)
        )
    }
}
