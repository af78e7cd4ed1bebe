package com.dalvirel.activityframework.model

import com.dalvirel.activityframework.tool.GenericTutorial
import korlibs.korge.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Represents a single step within a tool tutorial.
 *
 * The methods in this class are used in the following order:
 *
 * [runImpl] to perform the action that is targeted for this step.  The targeted action depends on the tool that the
 * tutorial is for.
 *
 * [finishStep] to end the targeted action, and possibly end the step, within the tutorial.  The step only ends when
 * the step is valid; otherwise it is run again.
 *
 */
abstract class AbstractToolTutorialStep {
    private val jobs = mutableListOf<Job>()

    var finished: Boolean = false

    fun run(callback: () -> Unit) {
        // Cleared so finishStep works again on a rerun, including the retry after an invalid step.
        finished = false
        runImpl(callback)
    }

    protected abstract fun runImpl(callback: () -> Unit)
    abstract fun stop()

    // utility methods available to whatever sub-class that need them
    fun registerJob(scene: GenericTutorial, delay: Long, callback: () -> Unit) {
        val job = scene.launch {
            delay(delay)
            callback()
        }
        // Tracked so finishing or rewinding cancels callbacks that have not fired yet.
        jobs.add(job)
    }

    private fun suspendJobs() {
        jobs.forEach {
            it.cancel()
        }
    }

    protected fun rewindStep(scene: GenericTutorial, vararg views: View?) {
        // Marks the step finished so any later finishStep call on it is ignored.
        finished = true
        scene.stopTaskProgress()
        suspendJobs()
        views.forEach { it?.removeFromParent() }
        scene.runPreviousStep()
    }

    fun finishStep(scene: GenericTutorial, validStep: Boolean, callback: () -> Unit, vararg views: View?) {
        // Ignored once the step is finished, so a late or repeated call never fires the callback
        // twice.
        if (!this.finished){
            if (validStep) {
                finished = true
            }
            scene.stopTaskProgress()
            suspendJobs()
            views.forEach { it?.removeFromParent() }
            if (validStep) {
                callback()
            } else {
                run(callback)
            }
        }
    }
}
