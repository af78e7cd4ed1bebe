/*
 * Enumerates three score block kinds, named left, center and right.
 */
package com.dalvirel.activityframework.tool.compose.ui

enum class ScoreBlockType {
    LEFT,
    CENTER,
    RIGHT
}
