/*
 * Runs a match through its states (not started, running, paused, finished, finished abruptly),
 * telling the optional listener of each change and sending a numbered command to the device
 * through the config's activity manager. Score and the remaining time are published through
 * BehaviorSubjects, so observers get the latest value as soon as they subscribe. Subclasses only
 * decide whether the match is timed. For timed matches, start launches a countdown coroutine in
 * the optional scope, and the countdown calls finish when it reaches zero. finish reports the
 * statistics through config.callback, while cancel stops the timer and reports a cancellation
 * instead.
 */
package com.dalvirel.activityframework.tool

import com.noheltcj.rxcommon.subjects.BehaviorSubject
import com.dalvirel.activityframework.comm.BluetoothDataUpdate
import com.dalvirel.activityframework.constant.ToolCallbackType
import com.dalvirel.activityframework.model.ToolCallback
import com.dalvirel.activityframework.model.ToolFinishedCallback
import com.dalvirel.activityframework.model.ToolRunConfig
import com.dalvirel.baseframework.model.statistics.ActivityGenericStatistics
import com.dalvirel.remotecontrolframework.model.GenericCommand

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import kotlin.time.Duration.Companion.milliseconds

abstract class GenericMatch(
    protected val config: ToolRunConfig,
    private val coroutineScope: CoroutineScope? = null,
    protected val listener: GenericMatchListener? = null
) {

    enum class State {
        NOT_STARTED,
        RUNNING,
        PAUSED,
        FINISHED,
        FINISHED_ABRUPT
    }

    /**
     * Kept so that a new start or cancel can stop the countdown, and the countdown loop checks it
     * before each tick.
     */
    private var sessionTimerJob: Job? = null
    var statistics: ActivityGenericStatistics? = null
        protected set

    var state = State.NOT_STARTED

    // region Public variables


    val matchTimerSecondsSubject = BehaviorSubject<Long?>(null)

    val scoreSubject = BehaviorSubject(0)
    /**
     * Backed by scoreSubject, so every assignment is pushed to its observers.
     */
    protected var score: Int
        get() = scoreSubject.value
        set(value) {
            scoreSubject.onNext(value)
        }

    abstract fun isTimedBasedMatch(): Boolean

    // endregion

    // region Game functions

    open fun start() {
        // Captured before any change, so onStart can tell a fresh start from a resume after
        // pausing.
        val previousState = state
        if (state == State.NOT_STARTED || state == State.FINISHED || state == State.FINISHED_ABRUPT) {
            score = 0
            state = State.RUNNING
            listener?.matchStateChanged(state)
            // Stops any earlier countdown before a new one begins, so two timers never decrement
            // the same match.
            sessionTimerJob?.cancel()
            if (isTimedBasedMatch()) {
                startSessionTimer()
            }
        } else if (state == State.PAUSED) {
            state = State.RUNNING
            listener?.matchStateChanged(state)
        }
        // Sent on every call, even when the state was already RUNNING and nothing changed.
        sendBluetoothCommand(1, 0)
        onStart(previousState)
    }

    open fun onStart(previousState: State) {}

    open fun pause() {
        if (state == State.RUNNING) {
            state = State.PAUSED
            sendBluetoothCommand(2, 0)
            listener?.matchStateChanged(state)
        }
    }

    open fun finish() {
        if (state == State.RUNNING || state == State.PAUSED) {
            state = State.FINISHED
            sendBluetoothCommand(5, 0)
            listener?.matchStateChanged(state)
            // Passes an empty list when no statistics were set.
            config.callback?.invoke(ToolFinishedCallback(statistics?.let { listOf(it) } ?: emptyList()))
        }
    }

    open fun restart() {
        // Does not stop the countdown or send a command; it only marks the state so the next start
        // resets score and timer.
        state = State.FINISHED_ABRUPT
        listener?.matchStateChanged(state)
    }

    /**
     * Leaves state untouched, so pause and finish still act on whatever state the match was in.
     */
    fun cancel() {
        sessionTimerJob?.cancel()
        config.callback?.invoke(ToolCallback(ToolCallbackType.GAME_CANCELLED))
        sendBluetoothCommand(5, 0)
    }

    // Counts the session time down once per second while the match is running, then finishes the match
    private fun startSessionTimer() {
        // With no scope, no countdown runs and sessionTimerJob stays null.
        sessionTimerJob = coroutineScope?.launch {
            try {
                // Decremented by 1000 per tick, so 3000 publishes 3000, 2000, 1000, 0 and then
                // finishes.
                var timeLeft: Long = config.settings.sessionDuration
                matchTimerSecondsSubject.onNext(timeLeft)
                while (timeLeft > 0) {
                    delay(1000.0.milliseconds)
                    // Ticks while paused are skipped, so pausing freezes the remaining time.
                    if (state == State.RUNNING && sessionTimerJob?.isActive == true) {
                        timeLeft -= 1000
                        matchTimerSecondsSubject.onNext(timeLeft)
                    }
                }
                // Skips finishing if the job was cancelled while the last tick was in progress.
                if (sessionTimerJob?.isActive == true) {
                    matchTimerSecondsSubject.onNext(timeLeft)
                    finish()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    // Forwards a command to the connected device through the activity manager
    private fun sendBluetoothCommand(main: Byte, action: Byte) {
        // Nothing is sent when the config has no activity manager.
        config.activityManager?.sendData(BluetoothDataUpdate(GenericCommand(main, action)))
    }

}
