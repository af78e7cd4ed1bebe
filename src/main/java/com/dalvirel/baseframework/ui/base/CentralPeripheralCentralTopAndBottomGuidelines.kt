/*
 * Constrains an element to span the parent's full width and to fill the vertical band between two
 * central guidelines given at construction. It works as a constrainAs block. The element's height
 * follows the distance between the two anchors.
 */
package com.dalvirel.baseframework.ui.base

import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

internal class CentralPeripheralCentralTopAndBottomGuidelines(
    private val centralGuidelineFromTop: ConstraintLayoutBaseScope.HorizontalAnchor,
    private val centralGuidelineFromBottom: ConstraintLayoutBaseScope.HorizontalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(constrainAs: ConstrainScope) {
        constrainAs.start.linkTo(constrainAs.parent.start)
        constrainAs.end.linkTo(constrainAs.parent.end)
        // Top and bottom link to guidelines, not to the parent, so the element sits between them.
        constrainAs.top.linkTo(centralGuidelineFromTop)
        constrainAs.bottom.linkTo(centralGuidelineFromBottom)
    }
}
