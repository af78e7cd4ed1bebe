/*
 * Lists the three handedness values: left, right, or ambidextrous.
 */
package com.dalvirel.activityframework.task.rt.compose

enum class DominantHand { LEFT_DOMINANT, RIGHT_DOMINANT, AMBIDEXTROUS }
