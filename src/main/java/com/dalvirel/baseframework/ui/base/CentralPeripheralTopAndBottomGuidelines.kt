/*
 * Constrains an element to span the parent's full width and to occupy the vertical band between
 * two guidelines given at construction. It can be passed as a constrainAs block. Its height
 * follows the gap between the anchors.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class CentralPeripheralTopAndBottomGuidelines(
    private val guidelineFromTop: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val guidelineFromBottom: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Linking both vertical edges to guidelines keeps the element inside that band whatever
        // the parent's height.
        constrainAs.top.linkTo(guidelineFromTop)
        constrainAs.bottom.linkTo(guidelineFromBottom)
    }
}
