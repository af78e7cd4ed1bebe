/*
 * Colour set for an activity's screens, covering the background, text boxes, back button, success
 * text and tool elements; every colour defaults to the same hex value.
 */
package com.dalvirel.activityframework.model

import korlibs.image.color.Colors
import korlibs.image.color.RGBA

/**
 * As a data class, copy() can replace single colours while keeping the remaining defaults.
 */
data class ActivityTheme(
    val backgroundColor: RGBA = Colors["#FFFFFF"],
    val boxBackgroundColor: RGBA = Colors["#FFFFFF"],
    val boxTextColor: RGBA = Colors["#FFFFFF"],
    val backButtonBorderColor: RGBA = Colors["#FFFFFF"],
    val backButtonBackgroundColor: RGBA = Colors["#FFFFFF"],
    val backButtonTextColor: RGBA = Colors["#FFFFFF"],
    val successActionTextColor: RGBA = Colors["#FFFFFF"],
    val toolPTBorderColor: RGBA = Colors["#FFFFFF"],
    val toolBBElementsColor: RGBA = Colors["#FFFFFF"],
    val toolBBShapeColor: RGBA = Colors["#FFFFFF"]
)
