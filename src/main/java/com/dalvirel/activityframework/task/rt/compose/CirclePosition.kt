package com.dalvirel.activityframework.task.rt.compose

/**
 * Which side a circle is on.
 */
enum class CirclePosition { LEFT, RIGHT }
