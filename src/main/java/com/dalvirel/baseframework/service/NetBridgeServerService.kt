/*
 * Contract exposing received messages as observable state flows, plus a suspending send.
 */
package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.NetBridgeMessage
import kotlinx.coroutines.flow.StateFlow

interface NetBridgeServerService {
    fun getReceivedMessages(): StateFlow<List<NetBridgeMessage>>
    fun getLatestReceivedMessage(): StateFlow<NetBridgeMessage?>
    /**
     * Both callbacks default to null, so callers may omit either.
     */
    suspend fun sendMessage(message: NetBridgeMessage, onSuccess: (() -> Unit)? = null, onError: ((Throwable) -> Unit)? = null)
}
