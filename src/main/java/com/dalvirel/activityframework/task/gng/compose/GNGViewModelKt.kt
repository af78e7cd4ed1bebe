/*
 * Defines the task's shared data types: a serializable statistics record that renders itself as
 * JSON through one shared encoder, a record for each circle that mixes fixed spawn settings with
 * fields updated as it is shown and touched, and the user settings for a run.
 */
@file:JvmName("GNGViewModelKt")

package com.dalvirel.activityframework.task.gng.compose

import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.Serializable
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

/**
 * prettyPrint makes toJSONString emit indented, multi-line JSON.
 */
internal val json = Json { prettyPrint = true }

// ---------------------------- Classes and Logic ----------------------------

@Serializable
data class GNGStats(
    var score: Int = 0,
    var totalFirstTouches: Int = 0,
    var totalTouchedReds: Int = 0,
    var totalTouchedGreens: Int = 0,
    var totalTouchedEveryTriangle: Int = 0,
    var totalLateTouches: Int = 0,
    var averageTouchDelay: Double = 0.0,
    val circleTouchTimes: MutableList<Double> = mutableListOf(),
    var sdTouchedTimes: Double = 0.0,
    var sdTouchedTimesMs: Double = 0.0,
    var sdTouchedTimesDeg: Double = 0.0,
    var timePenalty: Double = 0.0,
    var missedCircles: Int = 0,
    var markOutOf100: Double = 0.0,
    var difficulty: String = ""
) {
    @OptIn(ExperimentalSerializationApi::class)
    fun toJSONString(): String {
        // Uses the default encodeDefaults of false, so properties still at their defaults are left
        // out; a fresh GNGStats() encodes to an empty object.
        return json.encodeToString(this)
    }
}

data class Circle(
    val isGreen: Boolean,
    val speedPixelsPerSecond: Double,
    val initialPosition: Pair<Double, Double>,
    val creationTime: Double,
    val circleSize: Int,
    val displayDuration: Int,
    val tolerance: Double,
    val trajectory: String,
    var isVisible: Boolean,
    var lastVisibleTime: Double,
    var wasTouched: Boolean,
    var touchedTime: Double? // Time when touched
)

// UserInputData
data class UserInputData(
    val trajectory: String,
    val isGreenPercentage: Double,
    val speedRangePct: Double,
    val circleSize: Int,
    val toleranceDegrees: Double,
    val displayDurationRangeMs: Double,
    val normalMode: Boolean,
    val useVRDisplay: Boolean,
    val zoomedOutMode: Boolean,
    val trainingMode: Boolean,
    val highContrastMode: Boolean,
    val testDirection: Double,
    val startingOffsetRatio: Double
)
