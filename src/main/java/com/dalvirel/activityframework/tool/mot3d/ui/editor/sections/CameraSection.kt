/*
 * Builds a collapsed-by-default camera panel with three touch pads for moving and looking, plus a
 * field-of-view slider. Each pad is a JoystickPad whose pointer handler writes a clamped thumb
 * offset and a touching flag. A coroutine keyed on that flag reads the offset about every 16 ms
 * and emits a direction vector with quadratic speed. Thin wrappers scale that vector into onMove
 * or onLook arguments with fixed gains. The slider forwards values in 30..120 to onFovChange.
 */
package com.dalvirel.activityframework.tool.mot3d.ui.editor.sections

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.CollapsibleSection
import com.dalvirel.activityframework.tool.mot3d.ui.editor.components.LabeledSlider
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.delay

@Composable
fun CameraSection(
    fov: Float,
    onFovChange: (Float) -> Unit,
    onMove: (forward: Float, right: Float, up: Float) -> Unit,
    onLook: (deltaYaw: Float, deltaPitch: Float) -> Unit,
    modifier: Modifier = Modifier
) {
    val accent = Color(0xFF00BCD4)

    CollapsibleSection(
        title = "Camera",
        initiallyExpanded = false,
        accentColor = accent,
        modifier = modifier
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.Top
        ) {
            // Left: Forward / back / strafe
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Move", color = Color.Gray, fontSize = 10.sp)
                MovementDragArea(onMove = onMove)
            }

            // Center: Up / down
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Up/Down", color = Color.Gray, fontSize = 10.sp)
                VerticalDragArea(onMove = onMove)
            }

            // Right: Look
            Column(horizontalAlignment = Alignment.CenterHorizontally, verticalArrangement = Arrangement.spacedBy(2.dp)) {
                Text("Look", color = Color.Gray, fontSize = 10.sp)
                LookDragArea(onLook = onLook)
            }
        }

        HorizontalDivider(
            modifier = Modifier.fillMaxWidth(),
            color = Color.Gray.copy(alpha = 0.2f)
        )

        // The range keeps the field of view between 30 and 120, and the format string shows it as
        // whole degrees.
        LabeledSlider(
            "FOV", fov, 30f..120f, "%.0f°",
            accentColor = accent, onValueChange = onFovChange
        )
    }
}

@Composable
private fun MovementDragArea(
    onMove: (forward: Float, right: Float, up: Float) -> Unit
) {
    // Keyed on onMove, so the same lambda is kept across recompositions until the callback
    // changes. Dragging up gives a negative ny, so a full upward deflection (ny = -1) becomes
    // forward = 3 with right and up at 0.
    val stableOnTick = remember(onMove) {
        { nx: Float, ny: Float -> onMove(-ny * 3f, nx * 3f, 0f) }
    }
    JoystickPad("✚", onTick = stableOnTick)
}

@Composable
private fun VerticalDragArea(
    onMove: (forward: Float, right: Float, up: Float) -> Unit
) {
    // Only the vertical axis is used, and it is inverted so that dragging up moves up. A full
    // upward deflection gives up = 3.
    val stableOnTick = remember(onMove) {
        { _: Float, ny: Float -> onMove(0f, 0f, -ny * 3f) }
    }
    JoystickPad("↕", width = 32.dp, height = 90.dp, onTick = stableOnTick)
}

@Composable
private fun LookDragArea(
    onLook: (deltaYaw: Float, deltaPitch: Float) -> Unit
) {
    // Look uses a larger gain of 8 per tick and keeps the pad's signs. Dragging right gives
    // positive yaw, and dragging down gives positive pitch.
    val stableOnTick = remember(onLook) {
        { nx: Float, ny: Float -> onLook(nx * 8f, ny * 8f) }
    }
    JoystickPad("⌖", onTick = stableOnTick)
}

/**
 * Virtual joystick pad. The thumb snaps to each touched point and continuously emits
 * a direction vector while held. Movement keeps going as long as the finger is held —
 * release to stop.
 *
 * @param onTick receives (nx, ny) about every 16 ms while touched; the vector points from
 *               the pad center toward the thumb and its length is the squared normalized
 *               distance, so both values are in [-1, 1].
 *               nx: negative=left, positive=right
 *               ny: negative=up,   positive=down
 */
@Composable
private fun JoystickPad(
    symbol: String,
    width: Dp = 90.dp,
    height: Dp = 90.dp,
    onTick: (nx: Float, ny: Float) -> Unit
) {
    val density = LocalDensity.current
    // Half sizes in pixels act as the normalizing radii for both axes. This lets a non-square pad,
    // such as the 32×90 one, still map each edge to ±1.
    val halfW = with(density) { (width / 2).toPx() }
    val halfH = with(density) { (height / 2).toPx() }
    var isTouching by remember { mutableStateOf(false) }
    var stickOffset by remember { mutableStateOf(Offset.Zero) }

    // Keyed on isTouching, so a press starts this loop. A release changes the key, which cancels
    // the coroutine and also makes the while condition false.
    LaunchedEffect(isTouching) {
        while (isTouching) {
            // Clamp normalized position to the unit circle, ignore tiny deflections,
            // then apply quadratic scaling (corner direction speed ≤ axis speed).
            val rawNx = stickOffset.x / halfW
            val rawNy = stickOffset.y / halfH
            // Worked example on a 90×90 pad at 1 px/dp (halfW = 45): an offset of (22.5, 22.5)
            // gives raw (0.5, 0.5). Then mag ≈ 0.707, speed = 0.5 and nx = ny ≈ 0.354.
            val mag = sqrt(rawNx * rawNx + rawNy * rawNy).coerceAtMost(1f)
            // Deflections below 1% of the radius emit nothing, but the loop still waits the 16 ms.
            if (mag > 0.01f) {
                val speed = mag * mag
                // The angle from atan2 is turned back into a unit vector by cos and sin. Scaling
                // it by speed gives a vector whose length is mag².
                val dir = atan2(rawNy.toDouble(), rawNx.toDouble()).toFloat()
                val nx = cos(dir.toDouble()).toFloat() * speed
                val ny = sin(dir.toDouble()).toFloat() * speed
                onTick(nx, ny)
            }
            // The rate comes from this delay rather than from frames, so the total movement per
            // second depends on the 16 ms interval.
            delay(16) // ~60 fps
        }
    }

    Box(
        modifier = Modifier
            .size(width, height)
            .background(Color(0xFF303030), RoundedCornerShape(8.dp))
            .pointerInput(Unit) {
                // Each pass of the outer loop handles one gesture, from the first pressed pointer
                // until no pointer is pressed.
                awaitPointerEventScope {
                    while (true) {
                        val down = awaitPointerEvent()
                        // Events with no pressed pointer, such as a leftover release, are skipped
                        // while waiting for a new press.
                        val touch = down.changes.firstOrNull { it.pressed } ?: continue
                        val centerX = size.width / 2f
                        val centerY = size.height / 2f
                        // The thumb jumps straight to the touched point rather than starting at
                        // the center.
                        stickOffset = clampToEllipse(
                            Offset(touch.position.x - centerX, touch.position.y - centerY),
                            halfW, halfH
                        )
                        // Set after stickOffset so that the first tick of the newly started loop
                        // reads the touched position.
                        isTouching = true
                        while (true) {
                            val event = awaitPointerEvent()
                            val move = event.changes.firstOrNull { it.pressed }
                            // The gesture ends only when no pointer is pressed. If another finger
                            // is still down, it takes over the thumb.
                            if (move == null) break
                            stickOffset = clampToEllipse(
                                Offset(move.position.x - centerX, move.position.y - centerY),
                                halfW, halfH
                            )
                        }
                        // Release: snap back to center and stop.
                        stickOffset = Offset.Zero
                        isTouching = false
                    }
                }
            },
        contentAlignment = Alignment.Center
    ) {
        Text(symbol, color = Color.Gray, fontSize = 20.sp)
        // The dot is drawn only while touched. Its offset is relative to the center, because the
        // Box centers its content.
        if (isTouching) {
            Box(
                modifier = Modifier
                    .size(12.dp)
                    .offset { IntOffset(stickOffset.x.roundToInt(), stickOffset.y.roundToInt()) }
                    .background(Color(0xFF00BCD4).copy(alpha = 0.5f), CircleShape)
            )
        }
    }
}

/**
 * Scales the offset back onto the ellipse edge in normalized space, keeping its direction. On the
 * 32×90 pad (halfW = 16, halfH = 45), the offset (16, 45) normalizes to (1, 1). That gives mag ≈
 * 1.414, so the result is about (11.3, 31.8).
 */
private fun clampToEllipse(offset: Offset, halfW: Float, halfH: Float): Offset {
    val normNx = offset.x / halfW
    val normNy = offset.y / halfH
    val mag = sqrt(normNx * normNx + normNy * normNy)
    return if (mag <= 1f) offset
    else Offset(normNx / mag * halfW, normNy / mag * halfH)
}
