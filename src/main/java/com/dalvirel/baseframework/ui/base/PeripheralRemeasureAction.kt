@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl

// Flipping the observable remeasure flag and marking the constraint set dirty forces a fresh measure pass.
internal class PeripheralRemeasureAction(
    private val remeasureRequester: MutableState<Boolean>,
    private val constraintSet: ConstraintSetForInlineDsl
) : () -> Unit {
    override fun invoke() {
        // Toggling instead of setting true changes the state on every call, so each repeated
        // request triggers a remeasure.
        remeasureRequester.value = !remeasureRequester.value
        constraintSet.knownDirty = true
    }
}
