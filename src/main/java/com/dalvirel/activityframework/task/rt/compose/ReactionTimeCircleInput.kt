/*
 * Hit-tests every pointer change against two circles of innerRadius. The circles sit
 * horizontalSpacing apart around the area's center, which is shifted down by verticalOffset.
 * Presses and lifts inside a circle are reported for that circle, and any change outside both
 * releases both.
 */
package com.dalvirel.activityframework.task.rt.compose

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.input.pointer.AwaitPointerEventScope
import androidx.compose.ui.input.pointer.changedToUp

internal suspend fun AwaitPointerEventScope.trackCircleTouches(
    horizontalSpacing: Float,
    verticalOffset: Float,
    innerRadius: Float,
    onCircleTouch: (CirclePosition) -> Unit,
    onCircleRelease: (CirclePosition) -> Unit
) {
    while (true) {
        val event = awaitPointerEvent()
        event.changes.forEach { change ->
            val pos = change.position
            // For example, a width of 1000 and a spacing of 400 put the circle centers at x=300
            // and x=700.
            val cx = (size.width / 2).toFloat()
            // The height is halved with integer division before the Float offset is added, so a
            // height of 801 gives 400 plus verticalOffset.
            val cy = size.height / 2 + verticalOffset
            val left = Offset(cx - horizontalSpacing / 2f, cy)
            val right = Offset(cx + horizontalSpacing / 2f, cy)

            val leftHit = pos.distanceTo(left) <= innerRadius
            val rightHit = pos.distanceTo(right) <= innerRadius
            val hitCircle = when {
                // Left is tested first, so a point inside both overlapping circles counts as LEFT.
                leftHit -> CirclePosition.LEFT
                rightHit -> CirclePosition.RIGHT
                else -> null
            }

            if (hitCircle != null) {
                // Any change still pressed triggers onCircleTouch, including moves, so the same
                // circle can be reported many times.
                if (change.pressed) {
                    onCircleTouch(hitCircle)
                } else if (change.changedToUp()) {
                    onCircleRelease(hitCircle)
                }
            } else {
                // A pointer outside both circles releases both circles.
                onCircleRelease(CirclePosition.LEFT)
                onCircleRelease(CirclePosition.RIGHT)
            }
        }
    }
}
