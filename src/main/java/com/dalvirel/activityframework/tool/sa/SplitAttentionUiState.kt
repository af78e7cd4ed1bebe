/*
 * Immutable snapshot of the split attention screen: peripheral targets, optional central task,
 * target counts, score and finished flag.
 */
package com.dalvirel.activityframework.tool.sa

import com.dalvirel.activityframework.tool.compose.ActivityRunType
import com.dalvirel.activityframework.tool.compose.ActivityUiState

data class SplitAttentionUiState(
    val peripheralTargets: List<SplitAttentionTarget> = emptyList(),
    val centralTask: SplitAttentionTarget? = null,
    val totalTargets: Int = 0,
    val pendingTargets: Int = 0,
    override val score: Int = 0,
    override val isFinished: Boolean = false
) : ActivityUiState {
    /**
     * Computed on each read, so progress reflects the current total and pending counts.
     */
    override val runData: ActivityRunType
        get() = ActivityRunType.CountBased(totalTargets, pendingTargets)
}
