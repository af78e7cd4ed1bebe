/*
 * Extension that reports whether a Bluetooth mode is LE, so UNKNOWN and CLASSIC give false.
 */
@file:JvmName("BluetoothModeKt")

package com.dalvirel.remotecontrolframework.constant

fun BluetoothMode.isLe(): Boolean {
    return this in listOf(BluetoothMode.LE)
}
