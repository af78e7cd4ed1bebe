/*
 * Configures the Android logger, then initializes the shell service.
 */
package com.dalvirel.baseframework.util

import android.os.Build
import com.dalvirel.baseframework.service.SuServiceImpl
import org.slf4j.impl.HandroidLoggerAdapter

fun androidInit(isInDebugMode: Boolean = true) {
    // Debug output follows the flag, which defaults to true.
    HandroidLoggerAdapter.DEBUG = isInDebugMode
    HandroidLoggerAdapter.ANDROID_API_LEVEL = Build.VERSION.SDK_INT
    HandroidLoggerAdapter.APP_NAME = "BF"
    SuServiceImpl.init()

}
