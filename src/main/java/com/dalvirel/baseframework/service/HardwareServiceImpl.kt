/*
 * Decides whether the app runs on the dedicated device by comparing fixed values against
 * android.os.Build fields.
 */
package com.dalvirel.baseframework.service

import android.app.Application
import android.os.Build

internal class HardwareServiceImpl(application: Application) : HardwareService {

    /************************
     * public functions
     ************************
     */

    /**
     * see [HardwareService.amIDalvirelHardware]
     */
    override fun amIDalvirelHardware(): Boolean {
        // All five fields must match exactly, so the same board with a different build ID returns
        // false.
        return  (Build.HARDWARE == "rk30board") &&
                (Build.BOARD == "rk30sdk") &&
                (Build.MANUFACTURER == "rockchip") &&
                (Build.PRODUCT == "rk3399_all") &&
                (Build.ID == "NHG47K")
    }

    /************************
     * companion
     ************************
     */

    companion object {
        /** TAG */
        private val TAG = HardwareServiceImpl::class.java.name
    }
}
