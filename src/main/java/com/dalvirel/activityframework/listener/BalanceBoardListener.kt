/*
 * Callback contract for balance board data updates forwarded by ActivityListeners.
 */
package com.dalvirel.activityframework.listener

import com.dalvirel.activityframework.comm.BalanceBoardDataUpdate

interface BalanceBoardListener {
    fun onBalanceBoardDataReceived(data: BalanceBoardDataUpdate)
}
