package com.dalvirel.baseframework.service

/**
 * Defines an API contract for checking if the app is running on the dedicated device hardware.
 */
interface HardwareService {
    /** Checks if the current hardware is the dedicated device hardware. */
    fun amIDalvirelHardware(): Boolean
}
