/*
 * Int codes 0 to 4 for four move directions and None.
 */
package com.dalvirel.activityframework.tool.tools

object MoveDirection {
    const val Up = 0
    const val Down = 1
    const val Left = 2
    const val Right = 3
    const val None = 4
}
