/*
 * Plays named sounds through a SoundPoolManager and lets a coroutine wait until playback is
 * assumed over. playSound records the wall-clock time, and awaitAudioIdle polls every 100 ms until
 * more than SOUND_DURATION ms have passed, whatever the sound's real length.
 */
package com.dalvirel.activityframework.util

import android.content.Context

import com.dalvirel.activityframework.util.audio.SoundPoolManager

import korlibs.time.DateTime

import kotlinx.atomicfu.AtomicLong
import kotlinx.atomicfu.atomic
import kotlinx.coroutines.delay

import org.koin.java.KoinJavaComponent

class SoundUtil(soundNames: List<String> = emptyList()) {
    private val context by KoinJavaComponent.inject<Context>(Context::class.java)
    private val soundPoolManager = SoundPoolManager(context)

    private var lastPlaybackTimestampMs: AtomicLong = atomic(0L)

    init {
        addSounds(soundNames)
    }

    fun addSounds(soundNames: List<String>) {
        soundPoolManager.addSoundsByName(soundNames)
    }

    fun playSound(name: String) {
        soundPoolManager.playSound(name)
        lastPlaybackTimestampMs = atomic(DateTime.now().unixMillisLong)
    }

    fun release() {
        soundPoolManager.release()
    }

    suspend fun awaitAudioIdle() {
        while (true) {
            val now = DateTime.now().unixMillisLong
            // The check is strictly greater: after a play at 1000 ms it still waits at 1500 and
            // returns from 1501 on. Before any play, the stored 0 makes it return at once.
            if (now - lastPlaybackTimestampMs.value > SOUND_DURATION) return
            delay(100)
        }
    }

    companion object {
        const val SOUND_DURATION = 500L
    }
}
