/*
 * Five response outcomes: correct or incorrect hits and rejections, plus off interactions.
 */
package com.dalvirel.activityframework.tool.compose

enum class EventType {
    CORRECT_HIT,
    INCORRECT_HIT,
    CORRECT_REJECTION,
    INCORRECT_REJECTION,
    OFF_INTERACTION
}
