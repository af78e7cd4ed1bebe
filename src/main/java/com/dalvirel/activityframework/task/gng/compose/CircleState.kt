/*
 * Colour states of a circle, each with an integer id used in reports.
 */
package com.dalvirel.activityframework.task.gng.compose

enum class CircleState(val id: Int){
    DEFAULT(-1),
    GREEN(0),
    RED(1)
}
