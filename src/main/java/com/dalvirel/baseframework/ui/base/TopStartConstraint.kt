/*
 * Constraint block that anchors a reference to its parent's top and start edges, leaving its
 * bottom and end unlinked.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope

internal object TopStartConstraint : Function1<ConstrainScope, Unit> {
    override fun invoke(ref: ConstrainScope) {
        ref.top.linkTo(ref.parent.top)
        ref.start.linkTo(ref.parent.start)
    }
}
