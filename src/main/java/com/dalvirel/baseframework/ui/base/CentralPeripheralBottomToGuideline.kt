/*
 * Constrains an element to span the parent's full width and to run from the parent's top down to a
 * guideline given at construction. Because the class is a (ConstrainScope) -> Unit, an instance
 * can be passed wherever a constrainAs block is expected.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class CentralPeripheralBottomToGuideline(
    private val guidelineFromTop: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        // The element's bottom stops at the guideline rather than the parent's bottom, so the
        // guideline's position sets its height.
        constrainAs.bottom.linkTo(guidelineFromTop)
    }
}
