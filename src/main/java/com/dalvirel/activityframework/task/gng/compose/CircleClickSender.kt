/*
 * Sends a circle touch as a (touchTime, index) pair to one of two model channels: the exposure
 * channel while the circle is unexpired, otherwise the response channel.
 */
package com.dalvirel.activityframework.task.gng.compose

internal class CircleClickSender(
    private val circleDisplayed: GNGViewModel.CircleDisplayed,
    private val model: GNGViewModel,
    private val touchTime: Long,
    private val index: Int
) {

    suspend operator fun invoke() {
        if (!circleDisplayed.expired) {
            model.exposureInteractionChannel.send(Pair(touchTime, index))
        } else {
            model.responseInteractionChannel.send(Pair(touchTime, index))
        }
    }
}
