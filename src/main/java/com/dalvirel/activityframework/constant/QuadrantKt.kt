/*
 * Picks a quadrant from the signs of an offset's x and y.
 */
@file:JvmName("QuadrantKt")

package com.dalvirel.activityframework.constant

import androidx.compose.ui.geometry.Offset

fun Offset.toQuadrant(): Quadrant {
    return when {
        // Zero counts as non-negative, so (0,0) gives BOTTOM_RIGHT.
        x >= 0f && y < 0f -> Quadrant.TOP_RIGHT
        x >= 0f && y >= 0f -> Quadrant.BOTTOM_RIGHT
        x < 0f && y >= 0f -> Quadrant.BOTTOM_LEFT
        else -> Quadrant.TOP_LEFT
    }
}
