/*
 * Reports true only for the two 4K DisplayType values.
 */
package com.dalvirel.activityframework.util

fun DisplayType.is4K(): Boolean {
    return this == DisplayType.DISPLAY_4K_STANDARD
            || this == DisplayType.DISPLAY_4K_32_INCH
}
