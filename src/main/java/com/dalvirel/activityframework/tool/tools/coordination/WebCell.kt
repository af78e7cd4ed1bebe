/*
 * Holds a cell's row, quadrant and index with its start, middle and end angles and tangent bounds.
 */
package com.dalvirel.activityframework.tool.tools.coordination

@Suppress("unused")
class WebCell {
    @JvmField
    var row = 0
    @JvmField
    var quadrant = 0
    @JvmField
    var index = 0
    @JvmField
    var angleStart = 0.0
    @JvmField
    var angleMiddle = 0.0
    @JvmField
    var angleEnd = 0.0
    @JvmField
    var tangentMin = 0.0
    @JvmField
    var tangentMax = 0.0
}
