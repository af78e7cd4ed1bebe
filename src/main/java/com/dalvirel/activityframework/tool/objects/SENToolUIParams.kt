package com.dalvirel.activityframework.tool.objects

/**
 * Stores UI layout parameters.
 *
 */
object SENToolUIParams {

    /**
     * Label width
     */
    var labelWidth = 0

    /**
     * Score label height
     */
    var scoreHeight = 0

    /**
     * Time label height
     */
    var timeHeight = 0

    /**
     * Complete label height
     */
    var completeHeight = 0

}
