/*
 * Callback interface whose data and sound hooks default to no-ops.
 */
package com.dalvirel.activityframework.util

import com.dalvirel.activityframework.comm.DataUpdate

interface ActivityManager {
    fun sendData(data: DataUpdate) {}
    fun playSound(assetName: String) {}
}
