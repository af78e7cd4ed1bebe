/*
 * Reports the running platform; this Android build always answers ANDROID.
 */
package com.dalvirel.baseframework.util

import com.dalvirel.baseframework.constant.PlatformOS

fun getPlatformType(): PlatformOS {
    return PlatformOS.ANDROID
}
