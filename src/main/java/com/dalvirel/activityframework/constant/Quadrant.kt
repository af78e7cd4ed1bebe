/*
 * Quadrants with ids and axis signs, where negative y marks the top half.
 */
package com.dalvirel.activityframework.constant

enum class Quadrant(val id: Int, val xSign: Float, val ySign: Float) {
    TOP_RIGHT (0,1f,-1f),
    BOTTOM_RIGHT (1,1f,1f),
    BOTTOM_LEFT (2,-1f,1f),
    TOP_LEFT (3,-1f,-1f)


}
