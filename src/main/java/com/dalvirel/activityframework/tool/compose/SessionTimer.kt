/*
 * Runs one per-second timer coroutine at a time, which either counts down to zero or counts up
 * with no end, and publishes each step as a TimerState through a StateFlow. A mutex serializes the
 * start calls, and a start is ignored while a job is still active. Each tick reads the sound
 * settings again, so setSoundConfig should be called before starting. cancel stops the job and
 * resets the sounds, the pause flag and the state.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.util.SoundUtil
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class SessionTimer(
    private val scope: CoroutineScope,
    private val dispatcher: CoroutineDispatcher = Dispatchers.IO,
    private val soundUtil: SoundUtil,
) : PausableTimeContext {
    private var _countSound: String? = null
    private var _finalSound: String? = null
    /**
     * A threshold of 0 makes the countdown check use the empty range 1..0, so no tick sounds play.
     */
    private var _soundThreshold: Int = 0 // 0 = no sounds count down

    private var job: Job? = null
    private val mutex = Mutex()
    private val _state = MutableStateFlow<TimerState>(TimerState.Idle)
    override var isPaused: Boolean = false

    val state = _state as StateFlow<TimerState>

    suspend fun startCountDown(startTimeSeconds: Int) {
        mutex.withLock {
            // This is true when there is no job or the last one has ended, so a running timer is
            // left untouched.
            if (job?.isActive != true) {
                this.job?.cancel()
                this.job = scope.launch(this.dispatcher) {
                    var currentTimeSeconds = startTimeSeconds
                    _state.update { TimerState.Started(currentTimeSeconds) }

                    //count down to 0
                    while (currentTimeSeconds > 0 && isActive) {
                        val elapsedTime: Long = pauseAwareDelay(1000)
                        // A tick counts only when pauseAwareDelay returns a positive value;
                        // otherwise the loop waits again and the count does not change.
                        if (elapsedTime > 0) {
                            currentTimeSeconds -= 1
                            _state.update { TimerState.Running(currentTimeSeconds) }
                            _countSound?.let {
                                // With a threshold of 3 and a start of 10, sounds play on reaching
                                // 3, 2 and 1; reaching 0 ends the loop and leads to the final
                                // sound.
                                if (currentTimeSeconds in 1.._soundThreshold) {
                                    soundUtil.playSound(it)
                                }
                            }
                        }
                    }

                    _state.update { TimerState.Finished }
                    _finalSound?.let { soundUtil.playSound(it) }
                }
            }
        }
    }

    suspend fun startCountUp(countSound: String? = null) {
        mutex.withLock {
            if (job?.isActive != true) {
                // This replaces any count sound from setSoundConfig, and passing null silences
                // every tick.
                this._countSound = countSound
                this.job?.cancel()
                this.job = scope.launch(dispatcher) {
                    var currentTimeSeconds = 0
                    _state.update { TimerState.Started(currentTimeSeconds) }

                    //count up until isActive is false
                    while (isActive) {
                        val elapsedTime: Long = pauseAwareDelay(1000)
                        if (elapsedTime > 0) {
                            currentTimeSeconds += 1
                            _state.update { TimerState.Running(currentTimeSeconds) }
                            _countSound?.let { soundUtil.playSound(it) }
                        }
                    }
                }
            }
        }
    }

    fun setSoundConfig(countSound: String? = null, soundThreshold: Int = 0, finalSound: String? = null) {
        this._countSound = countSound
        this._soundThreshold = soundThreshold
        this._finalSound = finalSound
    }

    fun cancel() {
        job?.cancel()
        job = null
        // The defaults clear both sounds and the threshold, so the next countdown is silent unless
        // it is configured again.
        setSoundConfig()
        isPaused = false
        _state.value = TimerState.Idle
    }
}
