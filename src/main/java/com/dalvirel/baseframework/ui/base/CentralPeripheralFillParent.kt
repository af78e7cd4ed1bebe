/*
 * Stretches an element over the whole parent by linking each of its four edges to the parent's
 * matching edge.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal val CentralPeripheralFillParent = { Button: ConstrainScope ->
    Button.start.linkTo(Button.parent.start)
    Button.end.linkTo(Button.parent.end)
    Button.top.linkTo(Button.parent.top)
    Button.bottom.linkTo(Button.parent.bottom)
}
