/*
 * Constraint block linking all four edges of a reference to its parent, which centers a fixed-size
 * reference on both axes.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal object TopBottomStartEndConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(ref: ConstrainScope) {
        ref.top.linkTo(ref.parent.top)
        ref.bottom.linkTo(ref.parent.bottom)
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
    }
}
