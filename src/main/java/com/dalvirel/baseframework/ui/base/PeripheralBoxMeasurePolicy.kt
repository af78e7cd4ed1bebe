/*
 * Measures the children through the constraint layout Measurer with the given constraint set and
 * optimization level, then sizes the layout to the result. Placement is handed to
 * PeripheralPlacement. Measure reads contentTracker and remeasureRequesterState, so a write to
 * either state, such as PeripheralRemeasureAction flipping the flag, triggers a new measure pass.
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

internal class PeripheralBoxMeasurePolicy(
    private val contentTracker: MutableState<Unit>,
    private val measurer: Measurer,
    private val constraintSet: ConstraintSetForInlineDsl,
    private val optimizationLevel: Int,
    private val remeasureRequesterState: MutableState<Boolean>
) : MeasurePolicy {
    override fun androidx.compose.ui.layout.MeasureScope.measure(
        measurables: List<Measurable>,
        constraints: Constraints,
    ): MeasureResult {
                // Reading these states ties each measure pass to content and remeasure requests.
                contentTracker.value
                // Solves the constraints for every measurable and returns the overall size used
                // for this layout.
                val size =
                    measurer.performMeasure(
                        constraints,
                        layoutDirection,
                        constraintSet,
                        measurables,
                        optimizationLevel,
                    )
                remeasureRequesterState.value

                // Placement reuses the positions the Measurer computed during this measure pass.
                return layout(size.width, size.height) { PeripheralPlacement(measurer, measurables).invoke(this) }
    }
}
