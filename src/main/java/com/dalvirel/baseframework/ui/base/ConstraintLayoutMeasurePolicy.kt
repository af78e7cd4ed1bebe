package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>,
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // the value is needed purely for the side-effect of invalidation if content's changed
        contentTracker.value

        // Measuring through the measurer applies the constraint set to the children and returns
        // the overall size.
        val (width, height) =
            measurer.performMeasure(
                constraints = constraints,
                layoutDirection = layoutDirection,
                constraintSet = constraintSet,
                measurables = measurables,
                optimizationLevel = optimizationLevel
            )
        // Reading this state lets ConstraintLayoutRemeasure force another measure pass by toggling
        // it.
        remeasureRequesterState.value

        return layout(width, height) {
            // Placement uses the positions found by performMeasure, so it must come after it.
            measurer.performLayout(this, measurables)
        }
    }
}
