/*
 * Holds the screen state of the eye-hand coordination activity: the targets shown, the seconds
 * left, the score and whether the run has finished.
 */
package com.dalvirel.activityframework.tool.ehc

import com.dalvirel.activityframework.tool.compose.ActivityRunType
import com.dalvirel.activityframework.tool.compose.ActivityUiState

data class EyeHandCoordinationUiState(
    val targets: List<EyeHandCoordinationTarget> = emptyList(),
    val remainingSecs: Int? = 0,
    override val score: Int = 0,
    override val isFinished: Boolean = false
) : ActivityUiState {
    /**
     * Built anew on every read from remainingSecs, so it always matches the current value,
     * including null.
     */
    override val runData: ActivityRunType
        get() = ActivityRunType.TimeBased(remainingSecs)
}
