/*
 * Declares three constants with no properties or methods attached.
 */
package com.dalvirel.activityframework.tool.tools.ui

enum class SENUIControlType {
    CENTER_1,
    CENTER_2,
    LEFT_1;
}
