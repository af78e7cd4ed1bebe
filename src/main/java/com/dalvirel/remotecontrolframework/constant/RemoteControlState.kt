package com.dalvirel.remotecontrolframework.constant

/**
 * Scanning states share this one enum, so a value cannot be both scanning and connected.
 */
enum class RemoteControlState {
    DISCONNECTED, // Device is disconnected from target
    CONNECTING, // Device is in the middle of connecting to target
    CONNECTED, // Device is currently connected to target
    SCANNING, // Device is scanning for targets
    SCAN_FINISHED, // Device has finished scanning for targets
}
