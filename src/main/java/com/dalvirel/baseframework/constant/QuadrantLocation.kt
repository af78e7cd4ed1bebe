/*
 * Names the four quadrants as plain constants, from top left onward.
 */
package com.dalvirel.baseframework.constant

enum class QuadrantLocation {
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT,
}
