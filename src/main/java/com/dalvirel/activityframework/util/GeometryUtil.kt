/*
 * Overlap tests for axis-aligned squares given by center and side length, checked against another
 * square or a Rect.
 */
package com.dalvirel.activityframework.util

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Rect
import kotlin.math.abs

fun collidesSquare(position1: Offset, size1: Float, position2: Offset, size2: Float): Boolean {
    // Overlap needs the center distance on both axes under half the summed sizes, so edges that
    // only touch do not count.
    return abs(position1.x - position2.x) < (size1 + size2) / 2 &&
            abs(position1.y - position2.y) < (size1 + size2) / 2
}

fun Rect.collidesWith(pos: Offset, size: Float): Boolean {
    val rct = Rect(pos.x - size / 2f, pos.y - size / 2f, pos.x + size / 2f, pos.y + size / 2f)
    return rct.left < this.right &&
            rct.right > this.left &&
            rct.top < this.bottom &&
            rct.bottom > this.top
}
