/*
 * Draws one tappable circle whose colour and fill follow its CircleState, and passes each
 * touch-down to the view model with the circle's index. Each time the state becomes GREEN or RED,
 * it records a display start time and sends a debug report with the circle's window position,
 * width, state id and index. The position and size come from layout callbacks and are stored in
 * remembered state.
 */
package com.dalvirel.activityframework.task.gng.compose

import android.view.MotionEvent
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.input.pointer.pointerInteropFilter
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInWindow
import androidx.compose.ui.unit.IntSize
import com.dalvirel.activityframework.task.toDpEvalActivity

@OptIn(ExperimentalComposeUiApi::class)
@Composable
fun Circle(index: Int, diameter: Float, strokeWidth: Float, gngViewModel: GNGViewModel, state: CircleState) {
    // GREEN uses a fixed teal ARGB value. DEFAULT black is drawn only as an outline.
    val color = when (state) {
        CircleState.GREEN -> Color(0xFF007272)
        CircleState.RED -> Color.Red
        CircleState.DEFAULT -> Color.Black
    }
    // The draw block reads these holders, so a change of state redraws with the new colour and
    // style.
    val colorState = rememberUpdatedState(color)

    // check if the circle is not in the default state
    val isNotDefault = rememberUpdatedState(state != CircleState.DEFAULT)
    // Set in onGloballyPositioned, in window coordinates. Read by the effect for the debug report.
    val circlePosition = remember { mutableStateOf(Offset.Zero) }
    val circleSize = remember { mutableStateOf(IntSize.Zero) }

    // Keyed on state, so it reruns only when the state changes. Recomposing with the same state
    // does not reset the start time.
    LaunchedEffect(state){
        when(state){
            CircleState.GREEN, CircleState.RED -> {
                gngViewModel.setCircleDisplayStartTime(System.currentTimeMillis());
                gngViewModel.debugReportCircleDisplay(
                    circlePosition.value.x.toInt(),
                    circlePosition.value.y.toInt(),
                    circleSize.value.width,
                    state.id,
                    index
                );
            }
            CircleState.DEFAULT -> {

            }
        }
    }


    Canvas(
        modifier = Modifier
            .size(diameter.toDpEvalActivity())
            .pointerInteropFilter { event ->
                if (event.action == MotionEvent.ACTION_DOWN) {
                    // Only ACTION_DOWN counts as a click and is consumed. Returning false leaves
                    // all other events unhandled.
                    gngViewModel.onCircleClick(index)
                    true
                } else {
                    false
                }
            }
            .onGloballyPositioned { layoutCoordinates ->
                circlePosition.value = layoutCoordinates.positionInWindow()
                circleSize.value = layoutCoordinates.size
            }
    ) {
        // Removing the stroke width keeps the outline inside the canvas. For example, diameter 100
        // and stroke 10 give radius 45, so the stroke reaches 50.
        val radius = (diameter - strokeWidth) / 2

        drawCircle(
            color = colorState.value,
            radius = radius,
            style = if (isNotDefault.value) Fill else Stroke(width = strokeWidth)
        )
    }
}
