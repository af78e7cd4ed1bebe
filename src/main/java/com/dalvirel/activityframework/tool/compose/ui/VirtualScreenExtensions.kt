/*
 * Maps numbers and layout bounds into a virtual screen space defined by the scale and origin that
 * LocalVirtualScreenScale and LocalVirtualScreenOrigin provide. The number extensions multiply by
 * the scale to get dp or sp. onVirtuallyPositioned turns root-relative pixel bounds into virtual
 * units through toLayoutData and toVscRect.
 */
package com.dalvirel.activityframework.tool.compose.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

/**
 * With scale 1.5, 10.vdp becomes 15.dp and 10.vsp becomes 15.sp.
 */
val Number.scaled: Float @Composable get() = toFloat() * LocalVirtualScreenScale.current

val Number.vdp: Dp @Composable get() = scaled.dp

val Number.vsp: TextUnit @Composable get() = scaled.sp

// Size of one physical pixel in virtual dp
val pixel2vdp: Float @Composable get() = 1/(LocalVirtualScreenScale.current * LocalDensity.current.density)

@Composable
fun Modifier.onVirtuallyPositioned(onPositioned: (Rect) -> Unit): Modifier {
    val vscScale = LocalVirtualScreenScale.current
    val vscOrigin = LocalVirtualScreenOrigin.current
    val density = LocalDensity.current

    // Keying on every captured value rebuilds the lambda only when one of them changes.
    val callback = remember(onPositioned, vscScale, vscOrigin, density) {
        { coords: LayoutCoordinates ->
            onPositioned(coords.toLayoutData().toVscRect(vscScale, vscOrigin, density))
        }
    }
    return this.onGloballyPositioned(callback)
}

fun LayoutCoordinates.toLayoutData() = LayoutData(positionInRoot(), size)

/**
 * Converts pixels to dp, subtracts the origin in dp, then divides by the scale. For example,
 * density 2, position (200,100) px, size (100,50) px, origin (20,10) and scale 2 give a position
 * of (100,50) dp, then (80,40), then (40,20). The size becomes (50,25) dp, then (25,12.5), so the
 * result is Rect(40,20,65,32.5).
 */
fun LayoutData.toVscRect(scale: Float, origin: Offset, density: Density): Rect {
    val pos = position / density.density
    val size = Size(width = this.size.width / density.density, height = this.size.height / density.density)
    val pos2 = (pos - origin) / scale
    return Rect(pos2.x, pos2.y, pos2.x + size.width / scale, pos2.y + size.height / scale)
}
