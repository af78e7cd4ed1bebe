package com.dalvirel.baseframework.util

import android.app.Application
import android.os.Build
import android.provider.Settings
import com.topjohnwu.superuser.ShellUtils
import org.koin.java.KoinJavaComponent

/**
 * When set, this is returned as the device ID before any lookup.
 */
var STATION_ID_OVERRIDE: String? = null

fun getStationUUID(): String? {
    return getDeviceUUID()
}

fun getDeviceUUID(): String? {
    if (STATION_ID_OVERRIDE != null) {
        return STATION_ID_OVERRIDE
    }

    // Lazy, so the Application is only resolved when ANDROID_ID is read.
    val context: Lazy<Application> = KoinJavaComponent.inject(Application::class.java)

    //if the device is running Android 11 or below, we can use the ANDROID_ID
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
        return Settings.Secure.getString(context.value.contentResolver, Settings.Secure.ANDROID_ID)
    }

    //also if its an emulator, use the ANDROID_ID
    if (DeviceUtil.isEmulator()) {
        return Settings.Secure.getString(context.value.contentResolver, Settings.Secure.ANDROID_ID)
    }

    //otherwise the MAC address is used as the identifier
    return getMacAddress()

}

fun getMacAddress(): String? {
    // Attempt to retrieve MAC address from different interfaces
    return getMacAddressForInterface("eth0") ?: getMacAddressForInterface("wlan0")
}

private fun getMacAddressForInterface(interfaceName: String): String? {
    return try {
        val output = ShellUtils.fastCmd("cat /sys/class/net/$interfaceName/address")
        if (isValidMacAddress(output)) {
            // Colons are removed, e.g. "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
            output.replace(":", "").trim()
        } else {
            null
        }
    } catch (e: Exception) {
        // A failed read gives null, so the next interface can be tried.
        e.printStackTrace()
        null
    }
}

fun isValidMacAddress(macAddress: String): Boolean {
    // Regex to validate the MAC address format
    val regex = "^([0-9A-Fa-f]{2}[:-]){5}([0-9A-Fa-f]{2})|([0-9a-fA-F]{4}\\.[0-9a-fA-F]{4}\\.[0-9a-fA-F]{4})$"
    return macAddress.matches(regex.toRegex())
}
