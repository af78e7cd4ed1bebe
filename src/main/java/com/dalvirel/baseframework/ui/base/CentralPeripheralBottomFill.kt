/*
 * Pins an element to the parent's bottom edge and centers it horizontally between the parent's
 * start and end.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal val CentralPeripheralBottomFill = { button: ConstrainScope ->
    button.bottom.linkTo(button.parent.bottom)
    button.start.linkTo(button.parent.start)
    button.end.linkTo(button.parent.end)
}
