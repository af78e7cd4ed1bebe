/*
 * Drives a tutorial scene through an ordered array of steps and reports the outcome through the
 * run config's callback. After base init, sceneAfterInit calls the subclass's sceneMainImpl and
 * then starts at index 0. registerSteps must have run by then, or reading steps throws. Each
 * step's run block advances currentStep, tells the listener and starts the next step while the
 * scene is active. doSceneInit loads target images and builds the back, next, skip and repeat
 * buttons, which end, restart or leave the tutorial.
 */
package com.dalvirel.activityframework.tool

import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.extension.startTool
import com.dalvirel.activityframework.model.AbstractToolTutorialStep
import com.dalvirel.activityframework.model.Target
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.activityframework.model.TutorialListener
import com.dalvirel.activityframework.ui.TargetUI
import com.dalvirel.activityframework.ui.TaskProgress
import com.dalvirel.activityframework.ui.TutorialBackButton
import com.dalvirel.activityframework.ui.TutorialNextButton
import com.dalvirel.activityframework.ui.TutorialRepeatTutorialButton
import com.dalvirel.activityframework.ui.TutorialSkipTutorialButton

import korlibs.event.Key
import korlibs.korge.input.keys
import korlibs.korge.input.onClick

import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

abstract class GenericTutorial(config: ToolRunConfig) : GenericScene(config) {
    /**
     * Index of the last step whose run block advanced it; -1 means none yet, so runNextStep starts
     * at 0.
     */
    private var currentStep = -1
    private lateinit var steps: Array<out AbstractToolTutorialStep>
    private var listener: TutorialListener? = null

    /**
     * With no callback set, nothing is reported.
     */
    fun finishTutorial(cancelled: Boolean) {
        config.callback?.invoke(ToolCallback(if (cancelled) ToolCallbackType.TUTORIAL_CANCELLED else ToolCallbackType.TUTORIAL_FINISHED))
    }

    final override suspend fun sceneAfterInit() {
        super.sceneAfterInit()
        sceneMainImpl()
        runNextStep()
    }

    override fun isTutorialScene(): Boolean = true

    abstract suspend fun sceneMainImpl()

    /**
     * Replaces any earlier listener and steps.
     */
    protected fun registerSteps(listener: TutorialListener, vararg steps: AbstractToolTutorialStep) {
        this.listener = listener
        this.steps = steps
    }

    /**
     * Stops every step and clears its finished flag before resetting the index, so the walk starts
     * again at step 0.
     */
    protected fun restartTutorial() {
        steps.forEach {
            it.stop()
            it.finished = false
        }
        currentStep = -1
        runNextStep()
    }

    /**
     * With three steps and currentStep at 1, nextIndex is 2 and steps[2] runs; once its block sets
     * currentStep to 2, the next call finds index 3 past the end and stops.
     */
    private fun runNextStep() {
        val nextIndex = currentStep + 1
        val step = if (nextIndex < steps.size) steps[nextIndex] else null
        if (step != null && isActive) {
            listener?.startingStep(step)
            step.run {
                currentStep++
                listener?.endingStep(step)
                if (isActive) runNextStep()
            }
        }
    }

    // Re-runs the step at the current index, then continues forward from there
    fun runPreviousStep() {
        val step = if (currentStep >= 0) steps[currentStep] else null
        if (step != null && isActive) {
            // Lowering the index lets the block's increment restore it: with currentStep at 1,
            // step 1 reruns, currentStep returns to 1, and runNextStep goes on to step 2.
            currentStep--
            step.finished = false
            listener?.startingStep(step)
            step.run {
                currentStep++
                listener?.endingStep(step)
                if (isActive) runNextStep()
            }
        }
    }

    abstract suspend fun executeNextStep()

    protected var taskProgress: TaskProgress? = null
    protected lateinit var backButton: TutorialBackButton
    protected lateinit var nextButton: TutorialNextButton
    protected lateinit var skipTutorialButton: TutorialSkipTutorialButton
    protected lateinit var repeatTutorialButton: TutorialRepeatTutorialButton

    /**
     * Keyed by target id; a second target with the same id replaces the map entry while the
     * earlier TargetUI stays in the container.
     */
    protected val targetUIReferences = mutableMapOf<Long, TargetUI>()
    fun targetAppear(target: Target): TargetUI {
        val ui = TargetUI(this, config.theme, target)
        sceneContainer.addChild(ui)
        targetUIReferences[target.id] = ui
        return ui
    }

    fun stopTaskProgress() {
        taskProgress?.stop()
        taskProgress?.removeFromParent()
    }

    fun continueToTool() {
        launch { startTool(config, false) }
    }

    override suspend fun doSceneInit() {
        // Images are loaded before any button is built.
        config.settings.targets.forEach {
            it.loadImage()
        }

        backButton = TutorialBackButton(this, config.theme).apply {
            onClick { finishTutorial(cancelled = true) }
        }
        sceneContainer.addChild(backButton)

        nextButton = TutorialNextButton(this, config.theme).apply {
            visible = false
            onClick { println("Tutorial :: Next") }
        }
        sceneContainer.addChild(nextButton)

        skipTutorialButton = TutorialSkipTutorialButton(this).apply {
            visible = false
            onClick {
                // Reports TUTORIAL_SKIPPED before leaving for the tool; the S key below leaves
                // without sending any callback.
                config.callback?.invoke(ToolCallback(ToolCallbackType.TUTORIAL_SKIPPED))
                continueToTool()
            }
        }
        sceneContainer.addChild(skipTutorialButton)

        repeatTutorialButton = TutorialRepeatTutorialButton(this).apply {
            visible = false
            onClick { restartTutorial() }
        }
        sceneContainer.addChild(repeatTutorialButton)

        sceneContainer.keys.up {
            when (it.key) {
                // continueToTool launches its own coroutine, so this outer launch only wraps it.
                Key.S -> launch { continueToTool() }
                else -> {}
            }
        }
    }
}
