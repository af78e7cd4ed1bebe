/*
 * Runs a tutorial step that teaches the player not to touch a no-go target. It takes the first
 * no-go task target from the scene settings and briefly shows, then fades, an optional go target
 * on the left. It adds a description box with back and forward steps, then runs a progress bar
 * while the no-go target sits in the centre. A click on the target shows "WRONG!", stops the bar
 * and restarts the task one second later. The views kept in fields are passed to finishStep or
 * rewindStep when the player steps.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.extension.fadeOut
import com.dalvirel.activityframework.extension.text
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.tool.GenericTutorial
import com.dalvirel.activityframework.ui.TaskProgress
import com.dalvirel.activityframework.ui.TextBox
import com.dalvirel.activityframework.util.FontLoader
import korlibs.image.color.Colors
import korlibs.korge.input.onClick
import korlibs.korge.view.BView
import korlibs.korge.view.View
import korlibs.korge.view.xy
import korlibs.math.geom.Quaternion
import kotlinx.coroutines.launch

class ToolTutorialStep3(val scene: GenericTutorial) : AbstractToolTutorialStep() {

    private lateinit var descriptionTextBox : View
    private lateinit var targetUI : View
    var statusText : View? = null
    private lateinit var taskUI : View
    private lateinit var taskProgress: TaskProgress

    override fun runImpl(callback: () -> Unit) {
        // If there is no no-go task target, there is nothing to practise, so the step finishes at
        // once and runImpl returns.
        val nogoTarget = scene.config.settings.targets.firstOrNull { it.task && !it.isGo }?.copy() ?: kotlin.run {
            finishStep(scene, true, callback)
            return
        }
        // The go target is optional; when none matches, targetUI stays uninitialized, which is why
        // later uses check isInitialized first.
        scene.config.settings.targets.firstOrNull { !it.task && it.isGo }?.copy()?.let { goTarget ->
            goTarget.position = Quaternion(300.0,540.0,0.0,100.0)
            targetUI = scene.targetAppear(goTarget)
        }
        nogoTarget.position = Quaternion(960.0, 540.0, 0.0, 140.0)

        descriptionTextBox = TextBox(
            scene,
            "DO NOT TOUCH IF A NO GO \n     TARGET IS DISPLAYED",
            40.0,
            x = 960.0,
            y = 780.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        ).apply {
            // BACK rewinds the step; any other direction clears the views and advances.
            stepListener = { s ->
                if (s == StepDirection.BACK) clearAndRewind() else clearAndAdvance(callback)
            }
        }

        scene.sceneContainer.addChild(descriptionTextBox)

        if (::targetUI.isInitialized) targetUI.fadeOut(scene.sceneContainer, 1.5f)
        startTaskProgress(nogoTarget, callback)
    }

    private fun startTaskProgress(nogoTarget: Target, callback: () -> Unit) {
        val progress = TaskProgress(scene).also {
            scene.sceneContainer.addChild(it)
        }
        // When the bar ends, both the bar and the target view are removed; only a result with
        // isSuccess false shows the "GREAT!" message.
        progress.startProgress(200f, 3000, callback = { progress, isSuccess ->
            scene.sceneContainer.removeChild(progress)
            scene.sceneContainer.removeChild(taskUI)
            if (!isSuccess) {
                scene.launch {
                    val loader = scene.injector.get<FontLoader>()
                    val text = scene.text(
                        "GREAT!",
                        40.0,
                        scene.config.theme.successActionTextColor,
                        loader.get(FontLoader.Font.BOLD_FONT)
                    )
                    // Centres the text on (960, 540): a text 200 wide has its left edge at x 860.
                    text.xy(960.0 - text.width / 2, 540.0 - text.height / 2)
                    statusText = text
                }
            }
        })
        taskProgress = progress
        // Each restart overwrites taskUI and taskProgress, so finishStep and rewindStep receive
        // only the latest round's views.
        taskUI = scene.targetAppear(nogoTarget)

        // Touching the no-go target is wrong: show a message and restart the task after a pause
        (taskUI as BView).onClick {
            val loader = scene.injector.get<FontLoader>()
            val text = scene.text("WRONG!", 40.0, Colors.RED, loader.get(FontLoader.Font.BOLD_FONT))
            text.xy(960.0 - text.width / 2, 540.0 - text.height / 2)
            statusText = text
            taskUI.removeFromParent()
            taskProgress.stop()
            // After 1000 ms the old message is removed and a new bar and target view are built
            // from the same nogoTarget.
            registerJob(scene, 1000L) {
                statusText?.removeFromParent()
                startTaskProgress(nogoTarget, callback)
            }
        }
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // targetUI is passed as null when no go target was ever shown.
        finishStep(scene, true, callback, descriptionTextBox, statusText, if (::targetUI.isInitialized) targetUI else null, taskUI, taskProgress)
    }

    private fun clearAndRewind() {
        rewindStep(scene, descriptionTextBox, statusText, if (::targetUI.isInitialized) targetUI else null, taskUI, taskProgress)
    }


    override fun stop() {}
}
