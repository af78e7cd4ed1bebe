/*
 * Suspends until the next (touchTime, index) touch arrives on the exposure channel.
 */
package com.dalvirel.activityframework.task.gng.compose

internal class ExposureTouchReceiver(private val model: GNGViewModel) {

    suspend operator fun invoke(): Pair<Long, Int> {
        return model.exposureInteractionChannel.receive()
    }
}
