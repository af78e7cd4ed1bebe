/*
 * Declares what an implementer provides to a task: slide cycling, UI-thread and delayed execution,
 * sounds, state changes, phase transitions and completion.
 */
package com.dalvirel.activityframework.task

interface TaskListenerKt {
    fun cycleSlides(slides: ArrayList<PreTaskSlideContainer>)
    fun runOnUiThread(runnable: Runnable)
    fun playSound(soundId: Int)
    fun setTaskState(taskState: TaskFragment.TaskState?)
    fun startNextPhase()
    fun postDelayedToHandler(runnable: Runnable, delay: Long)
    fun practiceDone()
    fun testingDone()
    fun finishTask()
    fun showSlideAndRestart(layoutId: Int)
}
