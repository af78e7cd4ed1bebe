/*
 * Four position areas (top, bottom, left and right), each with an integer id.
 */
package com.dalvirel.activityframework.constant

enum class PositionArea(val id: Int) {
    TOP(0),
    BOTTOM(1),
    LEFT(2),
    RIGHT(3)
}
