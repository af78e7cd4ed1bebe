/*
 * Constraint block that anchors a reference to its parent's top and end edges, leaving its bottom
 * and start unlinked.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal object TopEndConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(ref: ConstrainScope) {
        ref.top.linkTo(ref.parent.top)
        ref.end.linkTo(ref.parent.end)
    }
}
