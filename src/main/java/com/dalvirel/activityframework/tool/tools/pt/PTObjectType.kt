/*
 * Shape codes equal to each polygon's side count, with circle as 1.
 */
package com.dalvirel.activityframework.tool.tools.pt

object PTObjectType {
    const val circle = 1
    const val triangle = 3
    const val square = 4
    const val pentagon = 5
    const val hexagon = 6
    const val octagon = 8
}
