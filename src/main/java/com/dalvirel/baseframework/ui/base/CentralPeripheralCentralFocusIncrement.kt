/*
 * Each call adds one to the shared integer state, so any reader of that state observes a new
 * value.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState

internal class CentralPeripheralCentralFocusIncrement(
    private val centralInputFocusRequester: MutableState<Int>
) : () -> Unit {
    override fun invoke() {
        centralInputFocusRequester.value++
    }
}
