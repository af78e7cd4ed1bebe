/*
 * Fans out balance board samples to any number of subscribers. The constructor installs one
 * forwarding listener on the given ActivityListeners, and that listener passes each sample to
 * every listener added here, in insertion order. With a null argument nothing is installed, so
 * added listeners never get called.
 */
package com.dalvirel.activityframework.comm

import com.dalvirel.activityframework.listener.ActivityListeners
import com.dalvirel.activityframework.listener.BalanceBoardListener

class BalanceBoardDataHandler(executor: ActivityListeners?) {

    private val balanceBoardListeners: MutableList<BalanceBoardListener>

    init {
        executor?.balanceBoardListener = object : BalanceBoardListener {
            override fun onBalanceBoardDataReceived(data: BalanceBoardDataUpdate) {
                for (listener in balanceBoardListeners){
                    listener.onBalanceBoardDataReceived(data)
                }
            }
        }
        balanceBoardListeners = ArrayList<BalanceBoardListener>()
    }

    fun addBalanceBoardListener(listener: BalanceBoardListener) {
        balanceBoardListeners.add(listener)
    }

    fun removeBalanceBoardListener(listener: BalanceBoardListener) {
        // Removes only the first equal entry, so a listener added twice stays registered once.
        balanceBoardListeners.remove(listener)
    }
}
