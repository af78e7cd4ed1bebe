/*
 * Passes only messages of type TaskGNG and subtype TouchCircle to the model's debug touch handler;
 * null or other messages are ignored.
 */
package com.dalvirel.activityframework.task.gng.compose

import com.dalvirel.baseframework.model.NetBridgeMessage

internal class TouchCircleMessageHandler(private val model: GNGViewModel) {

    fun invoke(message: NetBridgeMessage?) {
        if (message?.type != "TaskGNG" || message.subType != "TouchCircle") {
            return
        }
        model.debugReceiveCircleTouch(message)
    }
}
