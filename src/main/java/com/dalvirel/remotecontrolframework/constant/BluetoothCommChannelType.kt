package com.dalvirel.remotecontrolframework.constant

/**
 * Enum class to specify the method of communication
 * - `CLASSIC_SOCKET`: Use a Bluetooth Classic socket to send commands
 * - `BLE_SERVER`: Use an embedded GATT server to send commands
 * - `BLE_CLIENT`: Use a GATT client to talk to the remote target device's server
 */
enum class BluetoothCommChannelType {
    /**
     * Ordinals follow declaration order, so reordering these entries changes each one's ordinal.
     */
    BLE_SERVER,
    BLE_CLIENT,
    CLASSIC_SOCKET,
}
