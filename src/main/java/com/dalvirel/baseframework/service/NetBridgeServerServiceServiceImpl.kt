package com.dalvirel.baseframework.service

import com.dalvirel.baseframework.model.NetBridgeMessage
import com.dalvirel.baseframework.model.serializeMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * Plain stand-in for the NetBridge server the station runs for auto-play: there an outside
 * machine connects, drives the tasks with messages (GNG/RT "PressCircles", "ReleaseCircle", ...)
 * and reads the task events they send. No such machine connects here, so nothing is ever
 * received and a sent message reaches no one: it is logged and reported to onError.
 */
class NetBridgeServerServiceServiceImpl : NetBridgeServerService {
    private val receivedMessages = MutableStateFlow<List<NetBridgeMessage>>(emptyList())
    private val latestReceivedMessage = MutableStateFlow<NetBridgeMessage?>(null)

    override fun getReceivedMessages(): StateFlow<List<NetBridgeMessage>> = receivedMessages

    override fun getLatestReceivedMessage(): StateFlow<NetBridgeMessage?> = latestReceivedMessage

    override suspend fun sendMessage(message: NetBridgeMessage, onSuccess: (() -> Unit)?, onError: ((Throwable) -> Unit)?) {
        log.debug { "NetBridge: no client connected, not sent: ${serializeMessage(message)}" }
        onError?.invoke(IllegalStateException("No NetBridge client connected"))
    }
}
