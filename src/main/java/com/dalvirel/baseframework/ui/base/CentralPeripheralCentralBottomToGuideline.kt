/*
 * Constrains an element to span the parent's full width and to run from the parent's top down to a
 * central guideline given at construction. As a (ConstrainScope) -> Unit, an instance can replace
 * an inline constrainAs lambda.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class CentralPeripheralCentralBottomToGuideline(
    private val centralGuidelineFromTop: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        constrainAs.top.linkTo(constrainAs.parent.top)
        // The bottom edge follows the central guideline, so moving that guideline resizes the
        // element.
        constrainAs.bottom.linkTo(centralGuidelineFromTop)
    }
}
