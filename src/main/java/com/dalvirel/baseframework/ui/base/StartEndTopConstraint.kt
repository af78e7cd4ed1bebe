/*
 * Constraint block that centers a reference horizontally in its parent and pins its top edge to
 * the parent's top.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal object StartEndTopConstraint: Function1<ConstrainScope, Unit> {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.top.linkTo(ref.parent.top)
    }
}
