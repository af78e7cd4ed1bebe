/*
 * Relays Bluetooth commands to many subscribers. The constructor sets one forwarding
 * BluetoothCommandListener on the given ActivityListeners, and it hands each received
 * GenericCommand to every added listener in insertion order. When activityListeners is null,
 * nothing is hooked up and added listeners never receive commands.
 */
package com.dalvirel.activityframework.comm

import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.listener.BluetoothCommandListener
import com.dalvirel.remotecontrolframework.model.GenericCommand

class BluetoothMessageHandler(activityListeners: ActivityListeners?) {

    private val bluetoothCommandListeners: MutableList<BluetoothCommandListener>

    init {
        activityListeners?.bluetoothCommandListener = object : BluetoothCommandListener {
            override fun onBluetoothCommandReceived(command: GenericCommand) {
                // ArrayList's iterator throws ConcurrentModificationException if a listener adds
                // or removes a listener during this loop.
                for (listener in bluetoothCommandListeners) {
                    listener.onBluetoothCommandReceived(command)
                }
            }
        }
        bluetoothCommandListeners = ArrayList<BluetoothCommandListener>()
    }

    fun addBluetoothCommandListener(listener: BluetoothCommandListener) {
        bluetoothCommandListeners.add(listener)
    }

    fun removeBluetoothCommandListener(listener: BluetoothCommandListener) {
        bluetoothCommandListeners.remove(listener)
    }
}
