package com.dalvirel.activityframework.tool.objects

/**
 * Defines target type enumeration values.
 *
 */
object TargetType {

    /**
     * Target type go
     */
    const val TypeGo = 0

    /**
     * Target type no go
     */
    const val TypeNoGo = 1

    /**
     * Target type distractor go
     */
    const val TypeDistractorGo = 2

    /**
     * Target type distractor no go
     */
    const val TypeDistractorNoGo = 3

}
