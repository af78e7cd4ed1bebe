package com.dalvirel.baseframework.util

import android.content.res.Resources
import android.os.Build

/**
 * What kind of device the app runs on, read from the build and the screen.
 */
object DeviceUtil {

    /** A screen whose smallest side is at least 600dp counts as a tablet. */
    fun isTablet(): Boolean = Resources.getSystem().configuration.smallestScreenWidthDp >= 600

    /** The stock Android emulator images. */
    fun isEmulator(): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator") ||
            Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            Build.MODEL.contains("Android SDK built for") || Build.PRODUCT.contains("sdk")

    /** The dedicated rockchip station hardware (see HardwareServiceImpl). */
    val isMuseumHardware: Boolean
        get() = Build.HARDWARE == "rk30board" && Build.BOARD == "rk30sdk" &&
            Build.MANUFACTURER == "rockchip" && Build.PRODUCT == "rk3399_all"
}
