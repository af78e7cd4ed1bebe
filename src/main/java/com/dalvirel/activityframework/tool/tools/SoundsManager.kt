/*
 * Plays a sound resource once on a new MediaPlayer that releases itself on completion; any
 * exception during creation or start is printed and otherwise ignored.
 */
package com.dalvirel.activityframework.tool.tools

import android.content.Context
import android.media.MediaPlayer
import kotlin.jvm.JvmStatic

object SoundsManager {
    @JvmStatic
    fun playSound(context: Context, soundId: Int) {
        try {
            MediaPlayer.create(context, soundId).apply {
                start()
                setOnCompletionListener { release() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
