/*
 * Captures the scope's current constraints as a RawConstraintSet after composition. The first
 * capture seeds both start and end, and later captures go out on the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class CentralPeripheralSideEffect(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override operator fun invoke() {
        val newSet = RawConstraintSet(scope.containerObject.clone())

        // The first set becomes both start and end; later sets are sent through the channel
        if (start.value != null && end.value != null) {
            // trySend never suspends, and its result is not checked.
            channel.trySend(newSet)
        } else {
            start.value = newSet
            // end is given the same instance as start.
            end.value = start.value
        }
    }
}
