/*
 * Draws a split attention preview centred on the screen: a light gray ring and a thin vertical bar
 * drawn around the centre, then three labelled asset grids placed at fixed virtual offsets, plus
 * an optional continue button. Everything is scaled by the current virtual screen scale, so the
 * layout keeps its proportions on any screen size.
 */
package com.dalvirel.activityframework.tool.sa

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.offset
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.unit.Dp
import com.dalvirel.activityframework.tool.compose.ui.ContinueButton
import com.dalvirel.activityframework.tool.compose.ui.LocalVirtualScreenScale
import com.dalvirel.activityframework.tool.compose.ui.SectionBox
import com.dalvirel.activityframework.tool.compose.ui.vdp
import com.dalvirel.baseframework.model.Asset

@Composable
fun SplitAttentionPreviewScreen(
    targetGos: List<Asset>,
    taskGos: List<Asset>,
    taskNoGos: List<Asset>,
    onContinue: (() -> Unit)?
) {
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        // A scale of 1 leaves the pixel values unchanged, and a scale of 0.5 halves every radius,
        // width, offset and size drawn below.
        val scale = LocalVirtualScreenScale.current

        // This Canvas has no size, so the centred Box puts its origin at the screen centre.
        // Offset(0, 0) is therefore that centre, and the ring radius is 370dp times the scale.
        Canvas(
            modifier = Modifier.background(Color.Red),
            onDraw = {
                drawCircle(
                    color = Color.LightGray,
                    radius = Dp(370f).toPx() * scale,
                    center = Offset(0f, 0f),
                    style = Stroke(width = 6f * scale)
                )
            })

        // Before scaling, the bar runs from x = -4dp to -1dp and from y = -372dp to +366dp. It
        // crosses the ring vertically, just left of the centre.
        Canvas(
            modifier = Modifier,
            onDraw = {
                drawRect(
                    color = Color.LightGray,
                    topLeft = Offset(-Dp(4f).toPx(), -Dp(372f).toPx()) * scale,
                    size = Size(Dp(3f).toPx(), Dp(738f).toPx()) * scale
                )
            }
        )

        // The task GO grid sits 150 to the left and the NO GO grid 150 to the right, both 120
        // above the centre. The single-column target GO grid sits 600 to the right.
        SectionBox("GO", assets = taskGos, columns = 3, goTarget = true, modifier = Modifier.offset(x = -(150.vdp), y = (-120).vdp ))
        SectionBox("NO GO", assets = taskNoGos, columns = 3, goTarget = false, modifier = Modifier.offset(x = 150.vdp, y = (-120).vdp))
        SectionBox("GO", assets = targetGos, columns = 1, goTarget = true, modifier = Modifier.offset(x = 600.vdp, y = (-120).vdp))

        // When the callback is null, no button is shown, so the screen can be displayed without a
        // way to advance.
        if (onContinue != null) {
            ContinueButton { onContinue() }
        }
    }
}
