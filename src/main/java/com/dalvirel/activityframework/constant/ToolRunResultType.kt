/*
 * Outcomes a tool run can end with, including an invalid tool.
 */
package com.dalvirel.activityframework.constant

enum class ToolRunResultType {
    CANCELLED,
    FINISHED,
    INVALID_TOOL
}
