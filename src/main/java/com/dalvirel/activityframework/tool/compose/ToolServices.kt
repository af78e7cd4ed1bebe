/*
 * Callbacks and shared helpers for a tool, and both callbacks do nothing by default.
 */
package com.dalvirel.activityframework.tool.compose

import com.dalvirel.activityframework.util.SoundUtil

interface ToolServices {
    fun onFinished(){}
    fun onError(message: String){}
    val sessionTimer: SessionTimer
    val soundUtil: SoundUtil
}
