/*
 * Outcomes an activity plan can end with, including an invalid tool.
 */
package com.dalvirel.activityframework.constant

enum class ActivityPlanResultType {
    CANCELLED,
    FINISHED,
    INVALID_TOOL
}
