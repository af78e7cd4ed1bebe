package com.dalvirel.activityframework.tool.compose

/**
 * Represents the lifecycle phase an activity is currently in.
 *
 * - [NotStarted]: Initial state before the activity has started.
 * - [Preview]: Preview state; [showContinue] tells whether a continue option is shown.
 * - [Countdown]: Countdown before a run starts; [count] is the current value.
 * - [Running]: The activity is running.
 * - [Paused]: The activity is paused mid-run.
 */
sealed class DisplayPhase {
    data object NotStarted : DisplayPhase()
    data class Preview(val showContinue: Boolean) : DisplayPhase()
    /**
     * Data classes compare by field, so two Countdown phases with the same count are equal.
     */
    data class Countdown(val count: Int) : DisplayPhase()
    data object Running : DisplayPhase()
    data object Paused : DisplayPhase()
}
