/*
 * Waits out the rest of a circle's response window for a touch, records stats (with null time and
 * index on timeout), then drops the circle from the displayed set.
 */
package com.dalvirel.activityframework.task.gng.compose

import kotlinx.coroutines.withTimeoutOrNull

internal class CircleResponseWindowHandler(
    private val responseWindow: Long,
    private val exposureTime: Long,
    private val model: GNGViewModel,
    private val isGreen: Boolean,
    private val circleDisplayed: GNGViewModel.CircleDisplayed
) {

    suspend operator fun invoke() {
        // The exposure time has already passed, so for example a 1000 ms window after 250 ms of
        // exposure waits 750 ms.
        val timeoutMillis = responseWindow - exposureTime
        val firstInteraction = withTimeoutOrNull(timeoutMillis) {
            model.responseInteractionChannel.receive()
        }
        model.setStats(responseWindow, isGreen, firstInteraction?.first, firstInteraction?.second)
        synchronized(model.circlesDisplayed) {
            model.circlesDisplayed.remove(circleDisplayed)
        }
    }
}
