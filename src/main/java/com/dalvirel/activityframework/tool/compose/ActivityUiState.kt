package com.dalvirel.activityframework.tool.compose

/**
 * Sealed, so all implementations must be in this package and module.
 */
sealed interface ActivityUiState {
    val score: Int
    val isFinished: Boolean
    val runData: ActivityRunType
}
