package com.dalvirel.remotecontrolframework.util

import android.os.Build

/**
 * Heuristic check whether the app runs on an emulator, based on the
 * device's Build properties.
 */
fun isEmulator(): Boolean {
    // Both BRAND and DEVICE must start with "generic"; either alone does not count.
    val condition1 = Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")
    val condition2 =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")
    val condition3 = Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
    val condition4 = Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") ||
            Build.MODEL.contains("Android SDK built for x86")
    val condition5 = Build.MANUFACTURER.contains("Genymotion")
    val condition6 = Build.PRODUCT.contains("sdk_google") || Build.PRODUCT.contains("google_sdk") ||
            Build.PRODUCT.contains("sdk") || Build.PRODUCT.contains("sdk_x86") ||
            Build.PRODUCT.contains("vbox86p") || Build.PRODUCT.contains("emulator") ||
            Build.PRODUCT.contains("simulator")

    // Any single match is enough, e.g. a FINGERPRINT starting with "unknown" marks the device as
    // an emulator whatever the other properties say.
    return condition1 || condition2 || condition3 || condition4 || condition5 || condition6
}

/**
 * The station address that an emulator reaches on its host machine. The system property
 * "remotecontrol.host" points it elsewhere, e.g. "127.0.0.1:24240" for a station on this machine.
 */
fun emulatorHostAddress(): String = System.getProperty("remotecontrol.host") ?: "10.0.2.2:24240"
