package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope

/**
 * The value row at the parent's top, centred between its start and end.
 */
internal val CentralPeripheralConstraints = { row: ConstrainScope ->
    row.top.linkTo(row.parent.top)
    row.start.linkTo(row.parent.start)
    row.end.linkTo(row.parent.end)
}

/**
 * Pins the top to the guideline, as CentralPeripheral does with its value rows.
 */
internal fun centralPeripheralTopConstraint(
    topGuideline: ConstraintLayoutBaseScope.HorizontalAnchor
): (ConstrainScope) -> Unit = { row ->
    row.top.linkTo(topGuideline)
}

/**
 * Spans the band between the two guidelines, as CentralPeripheral does with its inner box.
 */
internal fun centralPeripheralBottomConstraint(
    topGuideline: ConstraintLayoutBaseScope.HorizontalAnchor,
    bottomGuideline: ConstraintLayoutBaseScope.HorizontalAnchor
): (ConstrainScope) -> Unit = { box ->
    box.top.linkTo(topGuideline)
    box.bottom.linkTo(bottomGuideline)
}

/**
 * A tap on the central box bumps its focus counter, as CentralPeripheral does.
 */
@Suppress("UNCHECKED_CAST")
internal fun centralInputFocusRequesterClick(centralInputFocusRequester: MutableState<Any>): () -> Unit =
    CentralPeripheralCentralFocusIncrement(centralInputFocusRequester as MutableState<Int>)
