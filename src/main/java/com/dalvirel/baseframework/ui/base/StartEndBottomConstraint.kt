/*
 * Constraint block that centers a reference horizontally in its parent and pins its bottom edge to
 * the parent's bottom.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal object StartEndBottomConstraint: Function1<ConstrainScope, Unit> {
    override fun invoke(ref: ConstrainScope) {
        ref.start.linkTo(ref.parent.start)
        ref.end.linkTo(ref.parent.end)
        ref.bottom.linkTo(ref.parent.bottom)
    }
}
