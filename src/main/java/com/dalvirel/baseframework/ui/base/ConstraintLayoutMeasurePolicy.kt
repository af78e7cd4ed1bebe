/*
 * Measures and places ConstraintLayout children by handing the work to the Measurer.
 * performMeasure solves the constraint set against the incoming constraints and layout direction
 * and returns the layout size. performLayout then places the measurables. The policy reads
 * contentTracker and remeasureRequesterState, so writes to them from the content and from
 * ConstraintLayoutRemeasure cause a new measure pass.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.dalvirel.baseframework.ui.base

import androidx.compose.runtime.MutableState
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.constraintlayout.compose.ConstraintSetForInlineDsl
import androidx.constraintlayout.compose.Measurer

private class ConstraintLayoutMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints
    ): MeasureResult {
        // Read the state so that content changes trigger a remeasure
        contentTracker.value
        val layoutSize = with(measurer) {
            performMeasure(
                constraints,
                layoutDirection,
                constraintSet,
                measurables,
                optimizationLevel
            )
        }
        // Reading this flag makes a toggle by ConstraintLayoutRemeasure invalidate this
        // measurement.
        remeasureRequesterState.value

        return layout(layoutSize.width, layoutSize.height) {
            with(measurer) {
                // performLayout needs the placement scope, which is reached through the layout
                // receiver.
                this@layout.performLayout(measurables)
            }
        }
    }
}
