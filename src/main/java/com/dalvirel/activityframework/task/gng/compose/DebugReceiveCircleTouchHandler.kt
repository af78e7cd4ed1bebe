/*
 * Replays a remote circle touch: parses the payload, flags the displayed circle with that index as
 * auto-played with the remote reaction time, then simulates a touch at x, y.
 */
package com.dalvirel.activityframework.task.gng.compose

import com.dalvirel.baseframework.model.NetBridgeMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class DebugReceiveCircleTouchHandler(
    private val message: NetBridgeMessage,
    private val model: GNGViewModel
) {

    suspend operator fun invoke() {
        // Comma-separated payload: x, y, ..., reaction time (field 4), circle index (field 5)
        val msgContent = message.payload.split(",")
        // A payload with fewer than six fields, or with non-numeric fields, throws here.
        val x = msgContent[0].toFloat()
        val y = msgContent[1].toFloat()
        val reactionTime = msgContent[4].toInt()
        val index = msgContent[5].toInt()

        // If no displayed circle has this index, the message is ignored.
        val value = synchronized(model.circlesDisplayed) {
            model.circlesDisplayed.firstOrNull { it.index == index }
        } ?: return

        withContext(Dispatchers.IO) {
            value.debugAutoPlayEventProcessed = true
            value.debugRemoteReactionTime = reactionTime
            model.simulateTouchEvent(x, y)
        }
    }
}
