/*
 * Returns a fresh DisplayMetrics filled with the default display's real size, system decoration
 * areas included.
 */
@file:JvmName("GeometryUtilKt")

package com.dalvirel.activityframework.tool.utils

import android.app.Activity
import android.util.DisplayMetrics

fun Activity.displayMetrics(): DisplayMetrics {
    return DisplayMetrics()
        .also { windowManager.defaultDisplay.getRealMetrics(it) }
}
