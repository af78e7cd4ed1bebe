/*
 * Names four halves (top, bottom, left, right) as plain enum constants.
 */
package com.dalvirel.baseframework.constant

enum class PositionAreaType {
    TOP_HALF,
    BOTTOM_HALF,
    LEFT_HALF,
    RIGHT_HALF,
}
