/*
 * Holds the unchanging screen state of a choice-reaction run and reports its progress to the
 * shared activity contract as two target counts.
 */
package com.dalvirel.activityframework.tool.cr

import com.dalvirel.activityframework.tool.compose.ActivityRunType
import com.dalvirel.activityframework.tool.compose.ActivityUiState

data class ChoiceReactionUiState(
    val targets: List<ChoiceReactionTarget> = emptyList(),
    val totalTargets: Int = 0,
    val pendingTargets: Int = 0,
    override val score: Int = 0,
    override val isFinished: Boolean = false
) : ActivityUiState {
    /**
     * This is computed on every read, so a copy with new counts always reports matching run data.
     */
    override val runData: ActivityRunType get() = ActivityRunType.CountBased(totalTargets, pendingTargets)
}
