/*
 * State an activity UI exposes: its score, a finished flag and its run type.
 */
package com.dalvirel.activityframework.tool.compose

interface ActivityUiState {
    val score: Int
    val isFinished: Boolean
    val runData: ActivityRunType
}
