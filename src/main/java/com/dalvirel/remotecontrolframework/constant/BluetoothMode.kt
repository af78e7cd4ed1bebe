/*
 * Bluetooth technology kinds: unknown, Low Energy, or Classic.
 */
package com.dalvirel.remotecontrolframework.constant

enum class BluetoothMode {
    UNKNOWN,
    LE,
    CLASSIC
}
