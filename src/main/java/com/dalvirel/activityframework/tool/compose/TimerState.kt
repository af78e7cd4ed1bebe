/*
 * Timer phases: idle, started or running with a seconds count, and finished.
 */
package com.dalvirel.activityframework.tool.compose

sealed class TimerState {
    data object Idle : TimerState()
    data class Started(val seconds: Int) : TimerState()
    data class Running(val seconds: Int) : TimerState()
    data object Finished : TimerState()
}
