/*
 * Loads short sound effects into one SoundPool and plays them by raw resource id or by raw
 * resource name. Constructor sounds are keyed by resource id, and names passed to addSoundsByName
 * are keyed in a second map, so each playSound overload finds only the sounds added through its
 * matching path. SoundPool loads sounds asynchronously, and release frees the pool.
 */
package com.dalvirel.activityframework.util.audio

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log

class SoundPoolManager(
    private val context: Context,
    soundResIds: List<Int> = emptyList()
) {
    private val soundPool: SoundPool
    private val soundMap = mutableMapOf<Int, Int>()
    private val soundNamesMap = mutableMapOf<String, Int>() // Map sound names to IDs


    init {
        val audioAttributes = AudioAttributes.Builder()
            .setUsage(AudioAttributes.USAGE_GAME)
            .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
            .build()

        // The stream limit is fixed here: three constructor sounds allow three simultaneous
        // streams, and sounds added later by name do not raise it.
        soundPool = SoundPool.Builder()
            .setMaxStreams(soundResIds.size.takeIf { it > 0 } ?: 5) // Fall back to 5 streams when no sounds are given
            .setAudioAttributes(audioAttributes)
            .build()

        addSounds(soundResIds)
    }

    private fun addSounds(soundResIds: List<Int>) {
        soundResIds.forEach { resId ->
            val soundId = soundPool.load(context, resId, 1)
            soundMap[resId] = soundId
        }
    }

    fun addSoundsByName(soundNames: List<String>) {
        soundNames.forEach {  name ->
            if (!soundNamesMap.containsKey(name)) {
                // getIdentifier returns 0 when no raw resource has that name; that 0 becomes null,
                // so the sound is logged and skipped.
                val resId: Int? = context.resources.getIdentifier(name, "raw", context.packageName).let {
                    if (it != 0) it else null
                }
                if (resId != null){
                    val soundId = soundPool.load(context, resId, 1)
                    soundNamesMap[name] = soundId
                } else {
                    Log.e(TAG, "Resource ID not found for sound name: '$name'")
                }
            } else {
                Log.d(TAG, "Sound '$name' is already loaded. Skipping.")
            }
        }

    }

    fun playSound(resId: Int) {
        val soundId = soundMap[resId]

            // An unknown resource id plays nothing and logs nothing, unlike the name overload.
            soundId?.let { id ->
                soundPool.play(id, 1f, 1f, 1, 0, 1f)
            }

    }

    fun playSound(name: String) {// Play a sound loaded by name
        val soundId = soundNamesMap[name]
        if (soundId != null) {
            soundPool.play(soundId, 1f, 1f, 1, 0, 1f)
        } else {
            Log.w(TAG, "Sound name '$name' not found in preloaded map. Cannot play.")
        }
    }

    fun release() {
        soundPool.release()
    }

    companion object
    {
        const val TAG = "SoundPoolManager"
    }
}
