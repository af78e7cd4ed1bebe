/*
 * First tutorial step: it shows the central go task target and, if one is configured, a peripheral
 * go target, plus an instruction box that only steps forward. runImpl creates the views and keeps
 * them in fields. Pressing forward calls clearAndAdvance, which passes those views and the
 * callback to finishStep. stop does nothing.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TextBox
import korlibs.korge.view.View
import korlibs.math.geom.Quaternion

class ToolTutorialStep1(private val scene: GenericTutorial) : AbstractToolTutorialStep() {
    private lateinit var descriptionTextBox: View
    private lateinit var targetUI: View
    private lateinit var taskUI: View
    
    override fun stop() {

    }

    override fun runImpl(callback: () -> Unit) {
        // Copies the first target that is both a task and go, so setting its position leaves the
        // configured target unchanged; if there is none, the step finishes at once as valid and
        // nothing is shown.
        val targetTutorial = scene.config.settings.targets.firstOrNull { it.task && it.isGo }?.copy() ?: kotlin.run {
            finishStep(scene = scene, validStep = true, callback = callback)
            return
        }
        
        // May be null, in which case targetUI stays uninitialized.
        val targetGoTutorial = scene.config.settings.targets.firstOrNull { !it.task && it.isGo }?.copy()

        // Show the peripheral target, if one is configured
        targetGoTutorial?.let {
            it.position = Quaternion(300.0, 540.0, 0.0, 100.0)
            targetUI = scene.targetAppear(it)
        }
        targetTutorial.position = Quaternion(960.0, 540.0, 0.0, 140.0)

        // Show tutorial instructions
        descriptionTextBox = TextBox(scene, " YOU WILL BE DOING TWO TASKS AT THE SAME TIME. TOUCH THE \n GO TARGETS AT THE CENTER OF THE SCREEN, AND TOUCHING ALL\n THE OTHER TARGETS THAT APPEAR ON THE REST OF THE SCREEN", textSize = 40.0, x = 960.0, y = 200.0 + 580.0, stepForwardEnabled = true).apply {
            stepListener = {
                clearAndAdvance(callback)
            }
        }
        scene.sceneContainer.addChild(descriptionTextBox)

        // Show the central task target
        taskUI = scene.targetAppear(targetTutorial)
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // targetUI is only set when a peripheral go target exists, so isInitialized is checked
        // before reading it to avoid an UninitializedPropertyAccessException.
        val allUIsToClear = if (::targetUI.isInitialized) arrayOf(taskUI, descriptionTextBox, targetUI) else arrayOf(taskUI, descriptionTextBox)
        finishStep(scene = scene, validStep = true, callback, views = *allUIsToClear)
    }
}
