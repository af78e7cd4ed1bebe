package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Matrix
import androidx.compose.ui.graphics.Outline
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.LayoutDirection

/**
 * Outline of a parallelogram with rounded corners. cornerRadius is in pixels and is not scaled by
 * density.
 */
class RoundedParallelogramShape(
    private val cornerRadius: Float = 8f // Adjustable radius for rounding
) : Shape {

    override fun createOutline(
        size: Size,
        layoutDirection: LayoutDirection,
        density: Density
    ): Outline {
        // The top edge sits this far right of the bottom edge, e.g. height 100 gives 35.
        val slantOffset = size.height * 0.35f // Adjust slant amount
        // Shrinking the rect by the slant keeps the sheared shape inside size.width, e.g. width
        // 300 gives 0..265 at the bottom and 35..300 at the top.
        val normalizedWidth = size.width - slantOffset

        val path = Path()

        // Define the straight edges (without rounding yet)
        val straightRect = Rect(0f, 0f, normalizedWidth, size.height)
        // The corners are rounded before the shear, so they end up skewed too.
        path.addRoundRect(RoundRect(straightRect, cornerRadius, cornerRadius))

        // Apply slant transformation
        val slantTransform = Matrix().apply {
            reset()
            // Shear along the X-axis
            val slantFactor = -slantOffset / size.height

            // x' = x + slantFactor * y + slantOffset, so the top shifts right by slantOffset and
            // the bottom stays put. Height must be nonzero.
            this[1, 0] = slantFactor // Shear X-axis based on height
            this[3, 0] = slantOffset // Shift right by the slant offset
        }

        // Apply transformation to path
        path.transform(slantTransform)

        return Outline.Generic(path)
    }
}
