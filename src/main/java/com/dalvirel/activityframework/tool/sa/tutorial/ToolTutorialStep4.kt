/*
 * Runs a tutorial step that shows a task target, fades it out, and then shows a peripheral target
 * at each entry of TARGETS_POSITIONS in turn. runImpl builds the instruction box and starts the
 * chain. Each click on a peripheral target shows "GREAT!", and a job registered with a 1000L delay
 * calls appearTarget for the next position. The step ends only through the text box's
 * stepListener, which clears the views with finishStep or rewindStep.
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
import korlibs.math.geom.Vector2D

class ToolTutorialStep4(private val scene: GenericTutorial) : AbstractToolTutorialStep() {

    private lateinit var descriptionTextBox: View
    private lateinit var targetUI: View
    private lateinit var taskUI: View

    /**
     * Index into TARGETS_POSITIONS for the next peripheral target; it rises by one per click, so
     * after three clicks no further target appears.
     */
    private var currentTargetPosition: Int = 0

    override fun runImpl(callback: () -> Unit) {
        val step = this
        // Works on a copy, so the position set below goes to the copy and not to the entry in
        // settings.
        val selectedTarget = scene.config.settings.targets.firstOrNull { it.task && it.isGo }?.copy()
        if (selectedTarget != null) {
            selectedTarget.position = Quaternion(960.0, 540.0, 0.0, 140.0)
            descriptionTextBox = TextBox(
                scene,
                "  ON THE REST OF THE SCREEN, USE YOUR\n PERIPHERAL VISION TO FIND AND TOUCH\n          THE TARGETS AS THEY APPEAR",
                40.0,
                null,
                null,
                960.0,
                780.0,
                true,
                true
            ).apply {
                // BACK rewinds; any other direction clears the views and advances, passing the
                // step's callback on.
                stepListener = { direction ->
                    if (direction == StepDirection.BACK) {
                        step.clearAndRewind()
                    } else {
                        step.clearAndAdvance(callback)
                    }
                }
            }

            scene.sceneContainer.addChild(descriptionTextBox)

            val taskTarget = scene.targetAppear(selectedTarget)
            taskTarget.fadeOut(taskTarget.scene.sceneContainer, 1.5f)
            taskUI = taskTarget

            appearTarget(callback)
        } else {
            // With no task target configured, the step finishes at once without drawing anything.
            finishStep(scene, true, callback)
        }
    }

    private fun appearTarget(callback: () -> Unit) {
        val step = this
        // A fresh copy is taken on each call; if no non-task isGo target exists, nothing is shown
        // and only the text box can end the step.
        val secondSelectedTarget = scene.config.settings.targets.firstOrNull { !it.task && it.isGo }?.copy()
        if (secondSelectedTarget != null) {
            // Once currentTargetPosition reaches 3, the chain stops, and targetUI keeps the last
            // view, which has already been removed.
            if (currentTargetPosition < TARGETS_POSITIONS.size) {
                val targetPosition = TARGETS_POSITIONS[currentTargetPosition]
                secondSelectedTarget.position = Quaternion(targetPosition.x, targetPosition.y, 0.0, 100.0)
                val ui = scene.targetAppear(secondSelectedTarget)
                ui.tilt(ui.scene, true, 30)
                ui.onClick {
                    ui.stopTilt(ui.scene)
                    currentTargetPosition += 1
                    // targetUI is the clicked ui here, because it is assigned just below, before
                    // any click can arrive.
                    targetUI.removeFromParent()

                    val text = ui.scene.text(
                        "GREAT!",
                        40.0,
                        ui.scene.config.theme.successActionTextColor,
                        ui.scene.injector.get<FontLoader>()[FontLoader.Font.BOLD_FONT]
                    ).xy(targetUI.x, targetUI.y)

                    // After the delay, the text is removed and the next target appears; for
                    // example, index 1 places it at (100, 500).
                    step.registerJob(scene, 1000L) {
                        text.removeFromParent()
                        step.appearTarget(callback)
                    }
                }
                targetUI = ui
            }
        }
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // targetUI is passed only when set, because reading an unset lateinit throws; it stays
        // unset when no non-task target exists.
        finishStep(scene, true, callback, taskUI, descriptionTextBox, if (::targetUI.isInitialized) targetUI else null)
    }

    private fun clearAndRewind() {
        rewindStep(scene, taskUI, descriptionTextBox, if (::targetUI.isInitialized) targetUI else null)
    }

    /**
     * Does nothing; the views are removed only by clearAndAdvance or clearAndRewind.
     */
    override fun stop() {
    }

    companion object {
        // Screen positions where the peripheral targets appear, one after another
        val TARGETS_POSITIONS = listOf(
            Vector2D(1300, 200),
            Vector2D(100, 500),
            Vector2D(300, 600)
        )
    }
}
