/*
 * Runs the combined tutorial stage. It adds a description box with back and forward buttons, then
 * runs a central task cycle and a chain of peripheral targets side by side in the same scene. The
 * central cycle first shows two GO targets that must be clicked. It then shows NO-GO targets that
 * must be left alone while a progress bar runs; clicking one shows WRONG and repeats it.
 * Peripheral targets visit six fixed positions in turn, and each click schedules the next. Shared
 * fields hold every view so clearAndAdvance or clearAndRewind can remove them when the step ends
 * or steps back.
 */
package com.dalvirel.activityframework.tool.sa.tutorial

import com.dalvirel.activityframework.constant.StepDirection
import com.dalvirel.activityframework.extension.text
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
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
import korlibs.math.geom.Vector2D
import kotlinx.coroutines.launch

/**
 * Displays text explaining the combined task and then runs the combined task in two parts
 */
class ToolTutorialStep5(internal val scene: GenericTutorial) : AbstractToolTutorialStep() {
    /** Views shown by this step */
    private lateinit var descriptionTextBox: View
    /**
     * Central target view currently shown; it is reassigned on every cycle, and click handlers and
     * the progress callback read it only when they fire.
     */
    internal lateinit var taskUI: View
    /**
     * Peripheral target view currently shown, replaced by each call to appearTarget.
     */
    private lateinit var targetUI: View
    /**
     * Set only when a NO-GO task starts; clicking the NO-GO target stops it.
     */
    private var taskProgress: TaskProgress? = null
    internal var statusTextWrong: View? = null
    internal var statusTextOk: View? = null
    /** Number of central GO tasks completed; after two, NO-GO tasks follow */
    internal var currentTask = 0
    /**
     * Set when the NO-GO progress callback reports completed as false; once non-null, appearTarget
     * creates no more peripheral targets.
     */
    internal var taskGreatText: View? = null
    /**
     * Holds the most recent peripheral GREAT text so the cleanup methods can remove it.
     */
    private var targetGreatText: View? = null

    /**
     * Six positions; currentTargetPosition cycles through them in list order and wraps back to the
     * first.
     */
    companion object {
        /** Positions of the peripheral GO targets */
        val TARGETS_POSITIONS = listOf(
            Vector2D(1300, 200),
            Vector2D(100, 500),
            Vector2D(300, 600),
            Vector2D(1300, 600),
            Vector2D(1800, 900),
            Vector2D(1800, 600)
        )
    }

    /** Index in [TARGETS_POSITIONS] of the peripheral target currently shown */
    private var currentTargetPosition = 0

    override fun runImpl(callback: () -> Unit) {
        this.descriptionTextBox = TextBox(
            this.scene,
            """   NOW TRY DOING BOTH AT THE SAME TIME.
KEEP YOUR EYES FIXED ON THE CENTRAL TARGET,
AND USE YOUR PERIPHERAL VISION TO TOUCH
              THE PERIPHERAL TARGETS.""",
            40.0,
            x = 960.0,
            y = 780.0,
            stepBackEnabled = true,
            stepForwardEnabled = true
        ).apply {
            // BACK rewinds the step; any other direction finishes it, even while tasks are still
            // running.
            stepListener = {
                if (it == StepDirection.BACK) {
                    clearAndRewind()
                } else {
                    clearAndAdvance(callback)
                }
            }
        }
        this.scene.sceneContainer.addChild(this.descriptionTextBox)

        // The central cycle and the peripheral chain both start here and then run independently,
        // each driven by its own clicks and scheduled jobs.
        cycleNextTask(callback)
        appearTarget()
    }

    /** Creates a new task. Either go to the center as quickly as possible or not go in the center for 3 seconds */
    internal fun cycleNextTask(callback: () -> Unit) {
        // currentTask values 0 and 1 pick the GO config; from 2 onward the NO-GO config is picked.
        // Only a GO click increments it, so a NO-GO task repeats after a wrong click.
        val target = if (currentTask < 2) {
            this.scene.config.settings.targets.firstOrNull { it.task && it.isGo }?.let { it.copy() }
        } else {
            this.scene.config.settings.targets.firstOrNull { it.task && !it.isGo }?.let { it.copy() }
        }
        // Copies the config before moving it to the centre so the shared settings entry is not
        // changed; if no config matches, the elvis branch finishes the step at once.
        target?.let {
            it.position = Quaternion(960.0, 540.0, 0.0, 140.0)
            it
        }?.apply {
            // The progress bar starts before taskUI is assigned below; its callback reads taskUI
            // only later, so it removes this new view.
            if (!isGo) {
                startTaskProgressNoGoTask(callback)
            }
            val targetMainTaskUI = this@ToolTutorialStep5.scene.targetAppear(this)
            if (isGo) {
                targetMainTaskUI.tilt(targetMainTaskUI.scene, true, 30)
                (targetMainTaskUI as BView).onClick {
                    targetMainTaskUI.stopTilt(targetMainTaskUI.scene)
                    targetMainTaskUI.scene.launch {
                        val loader = targetMainTaskUI.scene.injector.get<FontLoader>()
                        this@ToolTutorialStep5.statusTextOk = targetMainTaskUI.scene.text(
                            "GREAT!",
                            40.0,
                            targetMainTaskUI.scene.config.theme.successActionTextColor,
                            loader.get(FontLoader.Font.BOLD_FONT)
                        ).apply {
                            // Centres the label on (960, 540): a width of 160 gives x = 960 − 80 =
                            // 880.
                            xy(960.0 - this.width / 2, 540.0 - this.height / 2)
                        }
                        this@ToolTutorialStep5.taskUI.removeFromParent()
                        // After a delay of 1000 the label is removed and the counter advances, so
                        // the next cycle may switch from GO to NO-GO.
                        this@ToolTutorialStep5.registerJob(this@ToolTutorialStep5.scene, 1000) {
                            statusTextOk?.removeFromParent()
                            currentTask = currentTask + 1
                            cycleNextTask(callback)
                        }
                    }
                }
            } else {
                // Clicking a NO-GO target counts as a mistake: the progress bar is stopped and the
                // same kind of task is shown again after the delay.
                targetMainTaskUI.apply {
                    (this as BView).onClick {
                        this@ToolTutorialStep5.taskProgress?.stop()
                        targetMainTaskUI.scene.launch {
                            val loader = targetMainTaskUI.scene.injector.get<FontLoader>()
                            this@ToolTutorialStep5.statusTextWrong = targetMainTaskUI.scene.text(
                                "WRONG!",
                                40.0,
                                Colors.RED,
                                loader.get(FontLoader.Font.BOLD_FONT)
                            ).apply {
                                xy(960.0 - this.width / 2, 540.0 - this.height / 2)
                            }
                            this@ToolTutorialStep5.taskUI.removeFromParent()
                            this@ToolTutorialStep5.registerJob(this@ToolTutorialStep5.scene, 1000) {
                                this@ToolTutorialStep5.statusTextWrong?.removeFromParent()
                                cycleNextTask(callback)
                            }
                        }
                    }
                }
            }
            // Click handlers registered above use this field when they fire, so each handler
            // removes the view that is current at click time.
            taskUI = targetMainTaskUI
        } ?: clearAndAdvance(callback)
    }

    /** Shows a progress bar that runs for 3 seconds while the NO-GO task is active */
    private fun startTaskProgressNoGoTask(callback: () -> Unit) {
        // The progress view is added to the scene container before it starts, and the completion
        // callback removes both the bar and the central target.
        this.taskProgress = TaskProgress(this@ToolTutorialStep5.scene).apply {
            this@ToolTutorialStep5.scene.sceneContainer.addChild(this)
            startProgress(200f, 3000) { taskProgress, completed ->
                this@ToolTutorialStep5.scene.sceneContainer.removeChild(taskProgress)
                this@ToolTutorialStep5.scene.sceneContainer.removeChild(this@ToolTutorialStep5.taskUI)
                // A GREAT label appears only when the callback reports completed as false; no next
                // central task is scheduled from here.
                if (!completed) {
                    this@ToolTutorialStep5.scene.launch {
                        val loader = this@ToolTutorialStep5.scene.injector.get<FontLoader>()
                        this@ToolTutorialStep5.taskGreatText = this@ToolTutorialStep5.scene.text(
                            "GREAT!",
                            40.0,
                            this@ToolTutorialStep5.scene.config.theme.successActionTextColor,
                            loader.get(FontLoader.Font.BOLD_FONT)
                        ).apply {
                            xy(960.0 - this.width / 2, 540.0 - this.height / 2)
                        }
                    }
                }
            }
        }
    }

    /** Creates a peripheral target; clicking it removes it and shows the next one at the next position */
    private fun appearTarget() {
        // Stops the peripheral chain once the NO-GO GREAT label exists or the base step is marked
        // finished.
        if (this.taskGreatText == null && !finished) {
            this.scene.config.settings.targets.firstOrNull { !it.task && it.isGo }?.let { it.copy() }?.run {
                // Picks the first non-task GO config and places it at the current position, with
                // 100 as the last component, against 140 for the central target.
                val pos = TARGETS_POSITIONS[this@ToolTutorialStep5.currentTargetPosition]
                this.position = Quaternion(pos.x, pos.y, 0.0, 100.0)
                this@ToolTutorialStep5.scene.targetAppear(this)
            }?.apply {
                this.tilt(this.scene, true, 35)
                (this as BView).onClick {
                    // Wraps the index: from 5, the value 6 exceeds size − 1 = 5, so it resets to
                    // 0.
                    currentTargetPosition++
                    if (this@ToolTutorialStep5.currentTargetPosition > TARGETS_POSITIONS.size - 1) {
                        this@ToolTutorialStep5.currentTargetPosition = 0
                    }
                    this@ToolTutorialStep5.targetUI.removeFromParent()
                    val loader = this@apply.scene.injector.get<FontLoader>()
                    val statusTextOk = this@apply.scene.text(
                        "GREAT!",
                        40.0,
                        this@apply.scene.config.theme.successActionTextColor,
                        loader.get(FontLoader.Font.BOLD_FONT)
                    ).apply {
                        // The removed target still keeps its coordinates, so the label appears
                        // where it was.
                        xy(this@ToolTutorialStep5.targetUI.x, this@ToolTutorialStep5.targetUI.y)
                    }
                    // After 700 the label goes away and appearTarget runs again, which re-checks
                    // the guard before showing the next target.
                    this@ToolTutorialStep5.registerJob(this@ToolTutorialStep5.scene, 700) {
                        statusTextOk.removeFromParent()
                        appearTarget()
                    }
                    this@ToolTutorialStep5.targetGreatText = statusTextOk
                }
                this@ToolTutorialStep5.targetUI = this
            }
        }
    }

    private fun clearAndAdvance(callback: () -> Unit) {
        // The lateinit views are passed only when initialized, because they stay unset when no
        // matching target config exists.
        finishStep(
            scene,
            true,
            callback,
            descriptionTextBox,
            if (::targetUI.isInitialized) targetUI else null,
            if (::taskUI.isInitialized) taskUI else null,
            taskProgress,
            statusTextWrong,
            statusTextOk,
            taskGreatText,
            targetGreatText
        )
    }
    private fun clearAndRewind() {
        // Passes the same views as clearAndAdvance, without a callback, and with
        // descriptionTextBox given twice.
        rewindStep(
            scene,
            descriptionTextBox,
            descriptionTextBox,
            if (::targetUI.isInitialized) targetUI else null,
            if (::taskUI.isInitialized) taskUI else null,
            taskProgress,
            statusTextWrong,
            statusTextOk,
            taskGreatText,
            targetGreatText
        )
    }

    /**
     * Does nothing; views are removed only through clearAndAdvance or clearAndRewind.
     */
    override fun stop() {}
}
