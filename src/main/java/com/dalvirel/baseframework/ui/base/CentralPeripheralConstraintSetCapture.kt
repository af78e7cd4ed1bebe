/*
 * Captures the current constraints of a ConstraintLayout scope as a RawConstraintSet on each call.
 * The suppression lets the file reference library-internal members such as containerObject and
 * RawConstraintSet. The two MutableState holders and the channel come from the caller, who reads
 * the states and drains the channel.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintLayoutScope
import androidx.constraintlayout.compose.RawConstraintSet
import kotlinx.coroutines.channels.Channel

internal class CentralPeripheralConstraintSetCapture(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<RawConstraintSet?>,
    private val end: MutableState<RawConstraintSet?>,
    private val channel: Channel<RawConstraintSet>
) : () -> Unit {
    override fun invoke() {
        val captured = RawConstraintSet(scope.containerObject.clone())
        // The first capture seeds both states; later ones are sent to the channel.
        if (start.value == null || end.value == null) {
            start.value = captured
            // End is given the same instance as start, so both states hold one snapshot after the
            // first capture.
            end.value = start.value
        } else {
            // trySend never suspends. If the channel cannot accept the value right now, the
            // returned failure is ignored and this snapshot is not delivered.
            channel.trySend(captured)
        }
    }
}
