package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.constraintlayout.compose.ConstrainScope
import androidx.constraintlayout.compose.ConstraintLayoutBaseScope
import androidx.constraintlayout.compose.ConstraintLayoutScope
import com.dalvirel.baseframework.constant.PeripheralAreaType
import kotlinx.coroutines.channels.Channel

/**
 * The header sits at the parent's top, starting at the guideline over the inner box.
 */
internal class PeripheralAnchorConstraint(
    private val interiorPosition: ConstraintLayoutBaseScope.VerticalAnchor
) : (ConstrainScope) -> Unit {
    override fun invoke(header: ConstrainScope) {
        header.top.linkTo(header.parent.top)
        header.start.linkTo(interiorPosition)
    }
}

/**
 * Links all four edges to the parent, so the inner box is centred in it.
 */
internal val PeripheralFillConstraint = { box: ConstrainScope ->
    box.top.linkTo(box.parent.top)
    box.bottom.linkTo(box.parent.bottom)
    box.start.linkTo(box.parent.start)
    box.end.linkTo(box.parent.end)
}

/**
 * The warning sits in the parent's bottom-end corner.
 */
internal val PeripheralLabelConstraint = { label: ConstrainScope ->
    label.bottom.linkTo(label.parent.bottom)
    label.end.linkTo(label.parent.end)
}

/**
 * A tap on the inner box shifts its value up to the next multiple of ten, the outer value takes
 * the rest of 100, and both are reported.
 */
internal class PeripheralToggleAction(
    private val updateValuesAndCallback: () -> Unit,
    private val innerValue: MutableState<Number?>,
    private val outerValue: MutableState<Number?>
) : () -> Unit {
    override fun invoke() {
        val values = mutableMapOf<PeripheralAreaType, Number>(
            PeripheralAreaType.INNER to (innerValue.value ?: 0),
            PeripheralAreaType.OUTER to (outerValue.value ?: 0)
        )
        PeripheralComponent.shiftValues(values, PeripheralAreaType.INNER)
        innerValue.value = values[PeripheralAreaType.INNER]
        outerValue.value = values[PeripheralAreaType.OUTER]
        updateValuesAndCallback()
    }
}

/**
 * Records the constraints this composition built, by the scope's hash: the first seeds start
 * and end, later ones are sent through the channel.
 */
internal class PeripheralConstraintSetUpdate(
    private val scope: ConstraintLayoutScope,
    private val start: MutableState<Number>,
    private val end: MutableState<Number>,
    private val channel: Channel<Number?>
) : () -> Unit {
    override fun invoke() {
        val newSet = scope.hashCode()
        if (start.value == 0) {
            start.value = newSet
            end.value = newSet
        } else {
            channel.trySend(newSet)
        }
    }
}
