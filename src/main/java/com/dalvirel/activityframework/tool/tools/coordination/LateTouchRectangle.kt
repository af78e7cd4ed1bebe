/*
 * Holds a screen rectangle with two long timing values and a target type, which stays -1 until
 * assigned.
 */
package com.dalvirel.activityframework.tool.tools.coordination

import android.graphics.Rect

@Suppress("unused")
class LateTouchRectangle {
    @JvmField
    var rect: Rect? = null
    @JvmField
    var appearanceTimeInterval: Long = 0
    @JvmField
    var timeoutOfValidity: Long = 0
    @JvmField
    var targetType: Int =
        -1
}
