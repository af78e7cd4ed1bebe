/*
 * Groups the framework's dimension sets under one scale factor, which each set's default argument
 * receives, so constructing with only modifier scales them all alike; applyModifier scales any
 * other Dp or sp value by that same factor.
 */
package com.dalvirel.baseframework.ui.theme

import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit

// Framework component dimensions, all scaled by the given modifier
class BaseFrameworkDimensions(
    val modifier: Float,
    val peripheralComponentDimensions: PeripheralComponentDimensions = PeripheralComponentDimensions(modifier),
    val positionComponentDimensions: PositionComponentDimensions = PositionComponentDimensions(modifier),
    val quadrantComponentDimensions: QuadrantComponentDimensions = QuadrantComponentDimensions(modifier),
    val statsScreensDimensions: StatsScreensDimensions = StatsScreensDimensions(modifier),
    val centralPeripheralComponentDimensions: CentralPeripheralComponentDimensions = CentralPeripheralComponentDimensions(
        modifier
    ),
    val various: Various = Various(modifier),
    val trayDimensions: TrayDimensions = TrayDimensions(modifier)
) {
    /**
     * Multiplies by the same factor as the grouped sets; for example, 16.dp with modifier 1.5f
     * gives 24.dp.
     */
    fun applyModifier(dp: Dp) = dp * modifier
    fun applyModifier(sp: TextUnit) = sp * modifier
}
