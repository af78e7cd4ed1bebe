/*
 * Shows a constrained layout of four empty columns and keeps its own inner and outer values as
 * Compose state, seeded from the caller's map. When shouldCollect is true, tapping the outer
 * column passes those values through shiftValues, stores the result back into state and reports
 * both through onCallBack. A value that is absent or null is reported as 0.
 */
package com.dalvirel.baseframework.ui.base

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.constraintlayout.compose.ConstraintLayout
import com.dalvirel.baseframework.constant.PeripheralAreaType
import com.dalvirel.baseframework.ui.theme.BaseFrameworkDimensionsProvider

object PeripheralComponent {

    /**
     * width sets the start guideline that ends the inner column; a null width puts that guideline
     * at 0.dp.
     */
    @Composable
    fun Peripheral(
        width: Dp? = null,
        values: Map<PeripheralAreaType, Number>,
        shouldCollect: Boolean,
        onCallBack: ((Map<PeripheralAreaType, Number>) -> Unit)? = null,
    ) {
        // Both values start as null and stay null until the effect below first runs, so the first
        // frame never sees the caller's numbers.
        var innerValue by remember { mutableStateOf<Number?>(null) }
        var outerValue by remember { mutableStateOf<Number?>(null) }

        // The effect restarts only when values is not equal to the previous map, and each restart
        // overwrites any values changed by taps.
        LaunchedEffect(values) {
            innerValue = values[PeripheralAreaType.INNER]
            outerValue = values[PeripheralAreaType.OUTER]
        }

        BaseFrameworkDimensionsProvider {
            // Reports the current values to the caller
            val updateValuesAndCallback: () -> Unit = {
                onCallBack?.invoke(
                    mapOf(
                        PeripheralAreaType.INNER to (innerValue ?: 0),
                        PeripheralAreaType.OUTER to (outerValue ?: 0)
                    )
                )
            }

            ConstraintLayout {
                val (valueInnerRef, valueOuterRef, dividerRef, footerRef) = createRefs()
                // With a null width the inner column is squeezed between the parent start and a
                // guideline at 0.dp.
                val guidelineFromStart = createGuidelineFromStart(width ?: 0.dp)

                // Composables
                Column(
                    modifier = Modifier
                        .constrainAs(valueInnerRef) {
                            start.linkTo(parent.start)
                            end.linkTo(guidelineFromStart)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                ) {

                }

                Column(
                    modifier = Modifier
                        .constrainAs(valueOuterRef) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                        .clickable(enabled = shouldCollect) {
                            // Copies the current state into a mutable map, nulls becoming 0, so
                            // shiftValues can change it without writing to state.
                            val updatedValues = mutableMapOf(
                                PeripheralAreaType.INNER to (innerValue ?: 0),
                                PeripheralAreaType.OUTER to (outerValue ?: 0)
                            )

                            shiftValues(
                                values = updatedValues,
                                shiftDirection = PeripheralAreaType.INNER
                            )

                            // Setting state here lets updateValuesAndCallback read the shifted
                            // numbers, because its lambda reads the state when it runs, not when
                            // it was built.
                            innerValue = updatedValues[PeripheralAreaType.INNER]
                            outerValue = updatedValues[PeripheralAreaType.OUTER]
                            updateValuesAndCallback()
                        }
                ) {

                }

                Column(
                    modifier = Modifier
                        .constrainAs(dividerRef) {
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                            top.linkTo(parent.top)
                            bottom.linkTo(parent.bottom)
                        }
                ) {

                }

                Column(
                    modifier = Modifier
                        .constrainAs(footerRef) {
                            bottom.linkTo(parent.bottom)
                            start.linkTo(parent.start)
                            end.linkTo(parent.end)
                        }
                ) {

                }
            }
        }
    }

    /**
     * Rounds the chosen value up to the next multiple of ten, adding a full ten when it is already
     * a multiple. It gives the other side what is left of 100. For example, 37 becomes 40 with 60
     * left, 40 becomes 50 with 50 left, and 95 becomes 100 with 0 left. Non-integer numbers are
     * cut by toInt first, so 37.8 becomes 40.
     */
    internal fun shiftValues(
        values: MutableMap<PeripheralAreaType, Number>,
        shiftDirection: PeripheralAreaType
    ) {
        val shiftingValue = values[shiftDirection] ?: 0

        // Steps up to the next multiple of ten, capped at 100
        val highestLimit = if (shiftingValue.toInt() > 90) {
            100
        } else {
            val remainder = shiftingValue.toInt() % 10
            if (remainder == 0) shiftingValue.toInt() + 10 else shiftingValue.toInt() + 10 - remainder
        }

        values[shiftDirection] = highestLimit
        val remainingValue = 100 - highestLimit
        // Takes the first enum entry, in declaration order, that differs from shiftDirection.
        // first throws NoSuchElementException if there is no such entry.
        values[PeripheralAreaType.entries.first { it != shiftDirection }] = remainingValue
    }
}
