/*
 * Second tutorial step: the central go task target can be tapped to replace it with a GREAT!
 * message, while the optional peripheral go target fades out after a delay. The instruction box
 * offers back and forward. Back goes through clearAndRewind to rewindStep, and forward goes
 * through clearAndAdvance to finishStep with the callback. Both pass the same views, with null in
 * place of an absent peripheral target or an untapped message.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.extension.fadeOut
import com.dalvirel.activityframework.extension.text
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.util.FontLoader
import korlibs.korge.input.onClick
import korlibs.korge.view.View
import korlibs.korge.view.xy
import korlibs.math.geom.Quaternion

class ToolTutorialStep2(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    private lateinit var descriptionTextBox: View
    private var greatText: View? = null
    private lateinit var targetUI: View
    private lateinit var taskUI: View
    
    override fun stop() {

    }

    override fun runImpl(callback: () -> Unit) {
        // Same lookup as the first step: with no central go task target, the step is skipped as
        // valid.
        val targetTutorial = scene.config.settings.targets.firstOrNull { it.task && it.isGo }?.copy() ?: kotlin.run {
            finishStep(scene = scene, validStep = true, callback = callback)
            return
        }
        
        val targetGoTutorial = scene.config.settings.targets.firstOrNull { !it.task && it.isGo }?.copy()
        targetGoTutorial?.let {
            it.position = Quaternion(300.0, 540.0, 0.0, 100.0)
            targetUI = scene.targetAppear(it)
        }

        targetTutorial.position = Quaternion(960.0, 540.0, 0.0, 140.0)

        // Show tutorial instructions
        descriptionTextBox = TextBox(scene, " IN THE CENTER OF THE SCREEN, ONLY TOUCH \n  IF A GO TARGET LIKE THIS ONE IS DISPLAYED", textSize = 40.0, x = 960.0, y = 200.0 + 580.0, stepBackEnabled = true, stepForwardEnabled = true).apply {
            stepListener = { direction ->
                if (direction == StepDirection.BACK) clearAndRewind() else clearAndAdvance(callback)
            }
        }
        scene.sceneContainer.addChild(descriptionTextBox)
        // Fades the peripheral target only when one was created; the same view is still handed
        // over for clearing later.
        if (::targetUI.isInitialized) targetUI.fadeOut(sceneContainer = scene.sceneContainer, delay = 1.5f)

        // Show the central task target; touching it shows the success text
        val targetTutorialUI = scene.targetAppear(targetTutorial)
        targetTutorialUI.tilt(targetTutorialUI.scene, userInteraction = true, size = 30)
        // The handler reads taskUI only on tap, after the assignment below has run. It swaps the
        // target for a message whose top-left corner is offset by half its width and height, so
        // the message is centred on 960, 540.
        targetTutorialUI.onClick {
            val fontLoader = targetTutorialUI.scene.injector.get<FontLoader>()
            greatText = targetTutorialUI.scene.text(text = "GREAT!", size = 40.0, color = targetTutorialUI.scene.config.theme.successActionTextColor, font = fontLoader.get(FontLoader.Font.BOLD_FONT)).apply {
                xy(960.0 - width / 2, 540.0 - height / 2)
            }
            taskUI.removeFromParent()
        }
        taskUI = targetTutorialUI
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // greatText stays null until the target is tapped, so the array may contain null entries.
        val allUIsToClear = arrayOf(taskUI, descriptionTextBox, if (::targetUI.isInitialized) targetUI else null, greatText)
        finishStep(scene = scene, validStep = true, callback, views = *allUIsToClear)
    }

    private fun clearAndRewind() {
        val allUIsToClear = arrayOf(taskUI, descriptionTextBox, if (::targetUI.isInitialized) targetUI else null, greatText)
        rewindStep(scene = scene, views = *allUIsToClear)
    }
}
