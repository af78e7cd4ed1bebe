package com.dalvirel.activityframework.constant

import androidx.compose.ui.geometry.Offset
import kotlin.math.max
import kotlin.math.min

/**
 * Configuration data class for the virtual screen layout.
 */
data class VirtualScreenConfig(
    /** Width of the virtual screen. */
    val WIDTH: Double = 1920.0,
    /** Height of the virtual screen. */
    val HEIGHT: Double = 1080.0
) {
    /** Half of the virtual screen's width. */
    val HALF_WIDTH: Double = WIDTH / 2
    /** Half of the virtual screen's height. */
    val HALF_HEIGHT: Double = HEIGHT / 2

    /** Represents the screen dimensions as an Offset (width, height). */
    val Screen: Offset = Offset(WIDTH.toFloat(), HEIGHT.toFloat())
    /** Represents the center of the virtual screen as an Offset (x, y). */
    val Center: Offset = Offset(HALF_WIDTH.toFloat(), HALF_HEIGHT.toFloat())

    /** The smallest dimension of the screen (width or height). */
    val smallestDimension: Double = min(WIDTH, HEIGHT)
    /** The largest dimension of the screen (width or height). */
    val largestDimension: Double = max(WIDTH, HEIGHT)

    /** Radius for the inner peripheral circle (1/15 of smallest dimension). */
    val PERIPHERAL_INNER_CIRCLE_RADIUS: Double = smallestDimension / 15.0
    /** Radius for the middle peripheral circle (16.67% of smallest dimension). */
    val PERIPHERAL_MID_CIRCLE_RADIUS: Double = smallestDimension / 6.0
    /** Radius for the outer peripheral circle (33.33% of smallest dimension). */
    val PERIPHERAL_OUTER_CIRCLE_RADIUS: Double = smallestDimension / 3.0

    /** Radius for the central geometric area (37.5% of largest dimension). */
    val GEOMETRIC_INNER_RADIUS: Double = (largestDimension * 0.75) / 2

    /**
     * Determines the quadrant in which a given point resides.
     * @param point The point to check, expected to be relative to the original screen origin (0,0).
     * @return The Quadrant enum.
     */
    fun point2Quadrant(point: Offset): Quadrant {
        // The point is moved to be relative to the center first, because toQuadrant splits at the
        // origin. With the defaults, (960,540) becomes (0,0), which is BOTTOM_RIGHT.
        return (point - Center).toQuadrant()
    }

    /**
     * Determines the Peripheral type (e.g., INNER, MID, OUTER) or central type for a given point.
     * If isBinary is true, returns INNER or OUTER based on GEOMETRIC_INNER_RADIUS.
     * Otherwise, returns CENTRAL, INNER, MID, or OUTER based on PERIPHERAL_* radii.
     * @param point The point to check, expected to be relative to the original screen origin (0,0).
     * @param isBinary Flag to determine if binary (true - geometric inner/outer) or multi-level (false - peripheral) logic is used.
     * @return The CircleType enum.
     */
    fun point2Circle(point: Offset, isBinary: Boolean): CircleType {
        val vCenter = Center
        // This is the straight-line distance from the center; with the defaults, (960,740) is 200
        // away.
        val distance = (point - vCenter).getDistance()

        // Binary mode uses one radius, based on the largest dimension: 720 with the defaults.
        // Since that is more than the half-height of 540, points straight above or below the
        // center inside the screen are always INNER.
        return if (isBinary) {
            if (distance < GEOMETRIC_INNER_RADIUS) CircleType.INNER else CircleType.OUTER
        } else {
            // Radii are tested smallest first because each test only gives an upper bound. With
            // the defaults: under 72 is CENTRAL, under 180 INNER, under 360 MID, and the rest
            // OUTER. A point exactly on a radius goes to the outer ring.
            when {
                distance < PERIPHERAL_INNER_CIRCLE_RADIUS -> CircleType.CENTRAL
                distance < PERIPHERAL_MID_CIRCLE_RADIUS -> CircleType.INNER
                distance < PERIPHERAL_OUTER_CIRCLE_RADIUS -> CircleType.MID
                else -> CircleType.OUTER
            }
        }
    }
}
