/*
 * Three categories of screen area: score area, pause button, and other.
 */
package com.dalvirel.activityframework.tool.compose

enum class ExcludedAreaType {
    SCORE_AREA,
    PAUSE_BUTTON,
    OTHER
}
