@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

/**
 * Records the constraint set this composition built: the first one becomes both start and end,
 * later ones are sent through the channel.
 */
internal fun ConstraintLayoutScope.ConstraintLayoutSideEffect(
    start: MutableState<Any>,
    end: MutableState<Any>,
    channel: Channel<Any>
) {
    // The clone keeps the set unchanged when the scope is reset on the next composition.
    val newSet = RawConstraintSet(containerObject.clone())
    if (start.value is RawConstraintSet && end.value is RawConstraintSet) {
        channel.trySend(newSet)
    } else {
        start.value = newSet
        end.value = newSet
    }
}

/**
 * The same record for a channel that only signals: a later set replaces end and the channel is
 * told that it changed.
 */
internal fun constraintLayoutSideEffect(
    scope: ConstraintLayoutScope,
    start: MutableState<Any>,
    end: MutableState<Any>,
    channel: Channel<Unit>
): () -> Unit = {
    val newSet = RawConstraintSet(scope.containerObject.clone())
    if (start.value is RawConstraintSet && end.value is RawConstraintSet) {
        end.value = newSet
        channel.trySend(Unit)
    } else {
        start.value = newSet
        end.value = newSet
    }
}
